package com.elmelia.reader;

import android.view.View;
import android.widget.TextView;

class ChapterViewHolder {
	TextView numberView;
	TextView titleView;
	TextView subtitleView;
	View itemView;
}
