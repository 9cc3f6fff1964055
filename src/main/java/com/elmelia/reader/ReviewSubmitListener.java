/*
 * Submits a review taken from Central's review view: it reads the comment and the star rating,
 * then posts them as a UTF-8 form to the server's review script on a new thread. An empty comment
 * stops at a short toast and sends nothing. The server reply is never read, so only a thrown
 * exception reaches the user, as a toast run on the UI thread.
 */
package com.elmelia.reader;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class ReviewSubmitListener implements DialogInterface.OnClickListener {
	final Central central;

	ReviewSubmitListener(Central central) {
		this.central = central;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText commentsText = central.reviewView.findViewById(R.id.comment);
		String comment = commentsText.getText().toString();
		// Only an exactly empty string is rejected; a comment of spaces alone is sent.
		if (comment.equals("")) {
			Toast.makeText(central.context,
					central.context.getString(R.string.msg_please_provide_comment),
					Toast.LENGTH_SHORT).show();
		} else {
			RatingBar ratingBar = central.reviewView.findViewById(R.id.rating);
			// getRating returns a float, so 3.5 stars becomes "3.5" and 4 stars becomes "4.0".
			String rating = String.valueOf(ratingBar.getRating());

			// The post runs on its own thread, so the main thread that delivers the click is not
			// blocked by the network.
			new Thread(() -> {
			HttpClient httpClient = new DefaultHttpClient();                   
			HttpPost httpPost = new HttpPost(MyApp.elmeLiaServer + "/upd/review.php");
			try {
				// Add your data
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
				// Joins the user id and app version with a colon, e.g. id "abc" and version "12"
				// give "abc:12".
				nameValuePairs.add(new BasicNameValuePair("user", MyApp.updateChecker.userId +":"+MyApp.updateChecker.appVersion));
				nameValuePairs.add(new BasicNameValuePair("comment", comment));
				nameValuePairs.add(new BasicNameValuePair("rating", rating));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

				// Execute HTTP Post Request
				httpClient.execute(httpPost);

			} catch (Exception e) {
				// Failures are logged and reported to the user.
				e.printStackTrace();
				// A toast must be shown from the UI thread, so the error is handed to
				// runOnUiThread instead of being shown from this worker thread.
				central.runOnUiThread(() -> Toast.makeText(central.context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show());
			}
			}).start();
		}
	}
}
