/*
 * Opens a link inside the reader. The link comes either as a numeric row id, a link id string, or
 * a URI from the intent data. onCreate decides which case applies, then calls loadLinkRow or
 * loadLink. Each of these sets up the layout, shows a progress dialog, stores the link fields and
 * starts a background task (LinkLoadTask or LinkResolveTask) that is given this activity. The
 * whole path is gated by the update checker's feature check.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class DisplayLink extends Activity{

    long linkRowId;
    String linkPath;
    String linkText;
    /**
     * Set only for "gr" URIs: the host of the URI and the first path segment.
     */
    String grHost,grBook;
    String linkWord;

    boolean grScheme;

    TextView htmlView;
    Spannable linkSpannable;
    ProgressDialog progressDialog;

 /**
  * Reads the same text-size preference that DisplayIntro writes, so the two screens share one
  * size. linkRowId and linkPath are stored before the task starts.
  */
 public void loadLinkRow(Bundle savedInstanceState, int linkRowId, String linkPath){
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.displink);

        Central.applyActivityTheme(this);

        htmlView=findViewById(R.id.HTML);
        String sizeText=MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_text_size), "17");
        float textScale=Float.valueOf(sizeText);
        htmlView.setTextSize(textScale);
        progressDialog=ProgressDialog.show(this,"","Please wait...");
        this.linkRowId=linkRowId;
        this.linkPath = linkPath;

    LinkLoadTask t=new LinkLoadTask(this);
    t.execute();
}
    /**
     * grScheme tells the resolve task whether the path came from a "gr" URI. Both window features
     * are requested before setContentView, as Android requires.
     */
    public void loadLink(String linkId, boolean grScheme){
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.displink);

        Central.applyActivityTheme(this);

        progressDialog=ProgressDialog.show(this,"","Please wait...");
        this.linkPath = linkId;
        this.grScheme = grScheme;

    LinkResolveTask lrt=new LinkResolveTask(this);
    lrt.execute();
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String error;
        try{
            super.onCreate(savedInstanceState);
            Uri linkUri;
            if (MyApp.updateChecker.checkFeature(9, this, true)) {
                Bundle extra = getIntent().getExtras();

                // A non-zero LinkRowID takes priority over every other way of passing a link.
                int linkRowId = extra.getInt("LinkRowID",0);
                if (linkRowId != 0) {
                    loadLinkRow(savedInstanceState,linkRowId,"");
                } else {
                    String linkId = extra.getString("LinkID");
                    if (linkId == null) {
                        linkUri = getIntent().getData();

                        // Any scheme other than "gr" is handled as a web link.
                        boolean isHttpLink = ! (linkUri.getScheme().equals("gr"));
                        String linkPath = linkUri.getPath();

                        // Remove single and double quotes
                        linkPath = linkPath.replace("'", "");
                        linkPath = linkPath.replace("\"", "");

                        // The path starts with "/", so element 0 is empty and element 1 is the
                        // first segment. For example, "/a/b" splits into "", "a", "b".
                        String[] linkParts = linkPath.split("/");

                        if (isHttpLink) {
                            if (linkParts[1]!=null) {
                                // A one-character first segment, such as "a" in "/a/b", loads by
                                // path with a row id of 0. A longer first segment is resolved as a
                                // link id instead.
                                if (linkParts[1].length()==1){
                                    loadLinkRow(savedInstanceState,0,linkPath);
                                } else {
                                    loadLink(linkPath,false);
                                }
                            }
                        } else {
                            grBook = linkParts[1];
                            grHost = linkUri.getHost();
                            loadLink(linkPath,true);
                        }

                    } else {
                        loadLink(linkId,false);
                    }
                }

            }

        }catch (Exception e) {
        // A missing extras bundle or URI ends up here as an error toast.
        error=e.getMessage();
        Toast.makeText(getApplicationContext(), "Error: "+error, Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }

    }

}
