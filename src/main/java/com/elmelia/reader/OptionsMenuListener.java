/*
 * Dispatches the reader's popup options menu. Each known item id maps to one action on the reader,
 * such as toggling Sanskrit, changing the text size, opening notes or starting another activity.
 * The method returns true for those ids and false for any other id, which tells the menu the item
 * was not handled.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class OptionsMenuListener implements PopupMenu.OnMenuItemClickListener {

    final DisplayText reader;

    OptionsMenuListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the default branch sets this to false, so every recognised id reports the click as
        // handled, even when a gated feature check fails.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.tmenu_show_sanskrit: {
                reader.toggleSanskrit();
            }
            break;
            case R.id.tmenu_home: {
                Intent myIntent = new Intent(reader.activityContext, Central.class);
                myIntent.putExtra("FirstTab", 0);
                reader.startActivity(myIntent);
            }
            break;
            case R.id.tmenu_read_aloud: {

                try {
                    // The package lookup either returns info or throws NameNotFoundException, so
                    // both the null test and the catch branch lead to the same install prompt.
                    Boolean installed =
                            (reader.getPackageManager().getPackageInfo(MyApp.readAloudAppPackage, 0) != null);
                    if (!installed) {
                        reader.showExternalAppDialog(MyApp.readAloudAppPackage);
                    } else {
                        String purportTitle = MyApp.getStringByName(reader.activityContext, "str_purport_" + reader.dataSource.language);
                        // The shared text is the translation view, then a language-specific
                        // purport heading looked up by string name, then the commentary view,
                        // separated by blank lines.
                        String text = reader.transl2View.getText() + "\n\n" + purportTitle + "\n\n" + reader.commentView.getText();
                        String title = reader.buildTitleText(false);

                        reader.shareText(title, text);

                    }
                } catch (PackageManager.NameNotFoundException e) {
                    reader.showExternalAppDialog(MyApp.readAloudAppPackage);
                }

            }
            break;
            case R.id.tmenu_allnotes: {
                reader.openNotesList();
            }
            break;
            case R.id.tmenu_translate: {
                // Numbers passed to checkFeature select the gated feature; the action runs only when
                // it returns true.
                if (MyApp.updateChecker.checkFeature(12, reader.activityContext, true))
                    reader.showComparableBooks(true);
            }
            break;
            case R.id.tmenu_compare: {
                if (MyApp.updateChecker.checkFeature(13, reader.activityContext, true))
                    reader.showComparableBooks(false);
            }
            break;
            case R.id.tmenu_font_inc: {
                // Text size moves in steps of 2. It is written to preferences as a string with
                // commit, which writes synchronously, before the text is refilled at the new
                // scale.
                reader.textScale += 2;
                MyApp.prefs.edit().putString(MyApp.resources.getString(R.string.pr_text_size), String.valueOf(reader.textScale)).commit();

                reader.fillTextData(true);
            }
            break;
            case R.id.tmenu_font_dec: {
                // Shrinks only while the scale is above 2, so 4 becomes 2 and 2 stays 2. The
                // preference is saved and the text refilled even when nothing changed.
                if (reader.textScale > 2)
                    reader.textScale -= 2;
                MyApp.prefs.edit().putString(MyApp.resources.getString(R.string.pr_text_size), String.valueOf(reader.textScale)).commit();
                reader.fillTextData(true);
            }
            break;
            case R.id.tmenu_chapter: {
                reader.openChapter();
            }
            break;
            case R.id.tmenu_addfav: {
                reader.addTranslationNote();
            }
            break;
            case R.id.tmenu_addqnote: {
                if (MyApp.updateChecker.checkFeature(0, reader.activityContext, true))
                    reader.addNote(3, item.getTitle().toString());
            }
            break;
            case R.id.tmenu_get_url: {
                // Opens the current source URL in whichever app handles a VIEW intent for it.
                Intent urlIntent = new Intent("android.intent.action.VIEW", Uri.parse(reader.cSourceURL));
                reader.startActivity(urlIntent);
            }
            break;
            case R.id.tmenu_nightmode: {
                reader.openNightMode();
            }
            break;
            case R.id.tmenu_report_err: {

                reader.showSendError();
            }
            break;

            default:
                result = false;
        }

        return result;
    }
}
