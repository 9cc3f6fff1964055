/*
 * Runs a full-text search over one book database, or over all books, and lists the hits. When the
 * search index is not ready yet, it starts indexing instead. onCreate reads the query and origin
 * from the intent, picks the database and calls startSearch, which hands off to SearchTask while a
 * progress dialog is shown. fillResultItem turns each hit's offset string into match labels and a
 * scroll position. Tapping an entry opens DisplayText at that scroll position with the offsets.
 * The popup menu offers every search type except the current one.
 */
package com.elmelia.reader;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class DisplaySearchResults extends ListActivity {

    Cursor cursor;

    String queryWord;
    String bookId, song, chapter;

    /**
     * One of "textindex", "translit", "transl2" or "comment"; showSearchMenu hides the entry
     * matching this value.
     */
    String searchType = "textindex";

    int levels;

    // Origin book info
    private String dbLang;
    private String dbType;
    String bookTitle;
    List<SearchResult> results;
    Database database;

    TextView searchWordView;

    Context context;
    float listTextSize;

    ArrayAdapter adapter;

    private ListView listView;
	private ImageView headerImage;

    ProgressDialog progressDialog;

    /**
     * Codes compared with the first number of each offset group to tell purport and Sanskrit
     * matches from the rest.
     */
    private final int purportType=7;
    private final int sanskritType=5;

    /**
     * Only the first space-separated field matters: 5 gives the Sanskrit label, 7 the purport
     * label, and anything else the shloka label. A non-numeric first field makes Integer.valueOf
     * throw.
     */
    private String getResultLabel(String result) {
        String label="";
        String[] fields = result.split(" ");
        if (Integer.valueOf(fields[0])==sanskritType) {
            label = MyApp.resources.getString(R.string.text_searchresult_sanskrit);
        } else
        if (Integer.valueOf(fields[0])==purportType)  {
            label = MyApp.resources.getString(R.string.text_searchresult_purport);
        } else
            label = MyApp.resources.getString(R.string.text_searchresult_shloka);
        return label;
    }

    /**
     * Appends res to the comma-separated list r unless r already contains it as a substring. An
     * empty r yields res alone. For example, r "A" and res "B" give "A, B", while r "A, B" and res
     * "B" stay "A, B".
     */
    private String appendUnique(String r, String res) {
        String s;
        if (!r.equals("")) {
            s = r + ", " + res;
            if (r.indexOf(res)==-1) {
                res = s;
            } else {
                res = r;
            }
        }
        return res;
    }

    final void showSearchMenu(){
        Menu menu = null;
        View view=findViewById(R.id.ttb_strip);
        try {
            PopupMenu popup=new PopupMenu(this, view);
            MyApp.forceMenuIcons(popup);
            popup.inflate(R.menu.search_menu);
            menu=popup.getMenu();
            menu.findItem(R.id.tmenu_srch_sanskrit).setVisible(!this.searchType.equals("translit"));
            menu.findItem(R.id.tmenu_srch_text).setVisible(!this.searchType.equals("transl2"));
            menu.findItem(R.id.tmenu_srch_purp).setVisible(!this.searchType.equals("comment"));
            menu.findItem(R.id.tmenu_srch_all).setVisible(!this.searchType.equals("textindex"));
            popup.setOnMenuItemClickListener(new SearchResultsMenuListener(this));
            popup.show();
        }catch (Exception e) {
            Toast.makeText(this, "Error showing menu:" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    final void fillResultItem(Cursor fts, SearchResult it, String offsets) {
        // The offsets are read in groups of four numbers. Any trailing numbers that do not fill a
        // whole group are ignored by the integer division.
        String[] offsetV = offsets.split(" ");
        int c = offsetV.length / 4;
        int purportPage=0,pageLen=0;
        int purportCount=0;
        String label;
        // Walks the groups from last to first, so purportPage ends up holding the third number of
        // the earliest purport group.
        for(c--; c > -1; c--) {
            int groupStart = c * 4;
            String offsetText = offsetV[groupStart] + " " + offsetV[groupStart + 1] + " " + offsetV[groupStart + 2]+ " " + offsetV[groupStart + 3];
            label = getResultLabel(offsetText);
            it.matchLabels = appendUnique(it.matchLabels,label);
            if (Integer.valueOf(offsetV[groupStart])==purportType) {
                purportPage = Integer.valueOf(offsetV[groupStart + 2]);
                purportCount++;
            }
        }

        label = MyApp.resources.getString(R.string.text_searchresult_purport);
        // Adds the purport count to its label; for example, two purport groups turn the label into
        // label(2).
        if (purportCount!=0) it.matchLabels = it.matchLabels.replace(label, label+"("+Integer.toString(purportCount)+")");
        
        Integer translen = fts.getString(fts.getColumnIndex("transl2")).length();
        pageLen=translen;
        translen += fts.getString(fts.getColumnIndex("comment")).length();
        // The scroll is the position of the first purport hit, counted after the transl2 text, as
        // a fraction of the transl2 plus comment length, scaled to 100000. For example, a purport
        // offset of 300 with 200 characters of transl2 and 800 of comment gives 500/1000·100000 =
        // 50000. With no purport hit, it points at the end of transl2.
        it.scroll = (int) ((purportPage + pageLen) / (1.0*translen)*100000);
        it.searchOffsets=offsets;
}

    final void startSearch(){
        try {
            if (MyApp.updateChecker.checkFeature(1, getApplicationContext(), true)) {
                // When createTextIndex returns false, indexing is started with this activity and
                // no search runs this time.
                if (!database.createTextIndex()){
                    this.database.startIndexing(this);
                }else{
                    progressDialog=ProgressDialog.show(this,"","Please wait...");

                    SearchTask st=new SearchTask(this);
                    st.execute();
                }
            }
        }
        catch (Exception e) {Toast.makeText(this,"Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
        e.printStackTrace();}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Central.applyActivityTheme(this);

        try{

            if (!MyApp.updateChecker.checkFeature(1, this, true)) {
                // finish() does not return, so the setup below is skipped here.
                finish();
                return;
            }

            Bundle extra = getIntent().getExtras();

            this.queryWord=extra.getString("QueryWord");

            this.bookId=extra.getString("BookID");
            this.song=extra.getString("Song");
            this.chapter=extra.getString("Chapter");
            this.levels=extra.getInt("Levels");

            this.dbLang=extra.getString("DBlang");
            this.dbType=extra.getString("DBtype");
            // Both origin extras are needed to open another book's database; if either is missing,
            // the current book is searched.
            boolean useCurrentBook=(this.dbLang==null)|(this.dbType==null);
            this.database = useCurrentBook ?
                                MyApp.getCurrentBookSource() :
                                MyApp.getBookSource(this.dbType, this.dbLang);
            // Results are labelled as covering all books unless a non-empty BookID narrows them to
            // one book.
            this.bookTitle=MyApp.resources.getString(R.string.text_searchresult_allbooks);
            if (bookId!=null && !bookId.equals("")){
                this.bookTitle=this.database.getBookType(Integer.valueOf(this.bookId));
            }

            setContentView(R.layout.searchresults);

            searchWordView = findViewById(R.id.textSearchWord);

            listView = getListView();
            GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0, 0xFF833333, 0});
            listView.setDivider(divider);
            listView.setDividerHeight(1);

        	headerImage = findViewById(R.id.header);
            headerImage.setOnClickListener(new SearchResultsClickListener(this));

			// The list text size comes from its own preference and defaults to 18.
			String textSize= MyApp.prefs.getString(MyApp.resources.getString(R.string.pr_text_list_size), "18");
			this.listTextSize=18;
            if (textSize!=null)
			  this.listTextSize = Float.valueOf(textSize);
            this.context=this;

            startSearch();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result=true;
        // The menu key on release opens the search popup. The menu key in other actions, or the
        // back key, goes to the default handling. Every other key reports true without calling
        // super.
        if (keyCode==KeyEvent.KEYCODE_MENU && event.getAction()==KeyEvent.ACTION_UP) {
            showSearchMenu();
            result=false;
        } else if (keyCode==KeyEvent.KEYCODE_MENU || keyCode==KeyEvent.KEYCODE_BACK) {
            result=super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Assumes list positions match the results list filled by the search.
        SearchResult selectedItem = results.get(position);

        Intent myIntent = new Intent(this, DisplayText.class);
        myIntent.putExtra("Language", this.database.language);
        myIntent.putExtra("DBType", this.database.collection);
        myIntent.putExtra("rowID", selectedItem.id);
        myIntent.putExtra("Scroll", selectedItem.scroll);
        myIntent.putExtra("SearchOffsets", selectedItem.searchOffsets);
        try {
            startActivity(myIntent);
        }
        catch (Exception e) {Toast.makeText(this,"Error: "+e.getMessage(), Toast.LENGTH_LONG).show();}
    }

}
