/*
 * Any change of radio selection clears the EULA screen's agreed flag and asks it to refresh its
 * agree button.
 */
package com.elmelia.reader;

import android.widget.RadioGroup;

class AcceptEulaRadioListener implements RadioGroup.OnCheckedChangeListener 
{
  final AcceptEULA eula;

  AcceptEulaRadioListener(AcceptEULA eula) {
    this.eula = eula;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) 
  {
	eula.agreed = false;
	eula.updateAgreeButton();
  }
}
