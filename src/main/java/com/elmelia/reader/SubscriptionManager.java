/*
 * Shows the lockable feature items and lets the user act on the locked ones. loadItems builds a
 * BookInfo for each alias in the citems array and labels it from the update checker's weight and
 * flag at its index. It then sorts the items and wires the OK and Cancel buttons, and it runs both
 * in onCreate and again in onRestart. refreshInBackground fetches subscriptions through
 * LoadSubscriptionsTask behind a progress dialog. buildSelectionString encodes the list as a
 * colon-separated string of flags.
 */
package com.elmelia.reader;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscriptionManager extends ListActivity {
	Context context;
	ProgressDialog progressDialog;
	String selectionCode = "";
	List subscriptions;
	private ArrayAdapter adapter;
	private ListView listView;
	private String pendingKey = "";
	private boolean hasLockedItems = false;
	
	private boolean isNetworkAvailable() {
	    boolean available = false;
	    try {
	        ConnectivityManager connectivityManager 
	             = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        // Any failure counts as unavailable, including no active network, where
	        // getActiveNetworkInfo returns null.
	        available = networkInfo.isConnectedOrConnecting();
	    } catch (Exception e) {}
	    return available; 
	}
	
	final void refreshInBackground()
	{
		if (!isNetworkAvailable())
		{
			// Without a network, no dialog or task starts; the user sees only this toast.
			Toast.makeText(context, context.getResources().getString(R.string.err_noINet), Toast.LENGTH_LONG).show();
		}
		else // request files
		{
			progressDialog = ProgressDialog.show(this, "", 
	                context.getResources().getString(R.string.msg_PleaseWait));
	        LoadSubscriptionsTask task = new LoadSubscriptionsTask(this);
	        task.execute();
		}
	}

	final String buildSelectionString()
	{
		// Sorting first fixes the order of the flags, so each position in the string follows
		// SubscriptionComparator order.
		Collections.sort(subscriptions, new SubscriptionComparator(this));
		String subscriptionsString = "";
		int nItems = subscriptions.size();
		for (int i=0;i<nItems;i++)
		{
			BookInfo bi = (BookInfo)subscriptions.get(i);
			// A flag is "1" only for an item that is enabled and not yet downloaded. For example,
			// enabled-not-downloaded, downloaded and locked items give "1:0:0", and an empty list
			// gives "".
			boolean enabled = (bi.downloaded || (!bi.enabled)) ? false:true;
			subscriptionsString += (subscriptionsString.equals("") ? "":":") + (enabled ? "1":"0");
		}
		return subscriptionsString;
	}
	
	public void loadItems() {
    	try
    	{
    		// Reset on every load, because onRestart rebuilds the list and an old value must not
    		// carry over.
    		hasLockedItems = false;
    		subscriptions = new ArrayList<BookInfo>();
    		String[] bookList = getResources().getStringArray(R.array.citems);
    		int itemsCount = bookList.length;
	    	for (int j=0; j<itemsCount; j++)
	    	{
	    		BookInfo infoBook = new BookInfo();
	    		infoBook.alias = bookList[j];
	    		infoBook.sortOrder = j;
	    		infoBook.title = MyApp.updateChecker.getWeight(j);
	    		// Weight "0" labels the item Free, "-1" labels it N/A, and any other weight leaves
	    		// the title empty.
	    		if (infoBook.title.equals("0"))
	    			infoBook.title = "Free";
	    		else if (infoBook.title.equals("-1"))
	    			infoBook.title = "N/A";
	    		else 
	    			infoBook.title = "";
	    		infoBook.enabled = MyApp.updateChecker.isFlagSet(j);
	    		// Unlocked items lose any label, so only locked items show Free or N/A.
	    		if (!infoBook.enabled)
	    			hasLockedItems = true;
	    		else
	    		    infoBook.title = "";
		    	subscriptions.add(infoBook);
	    	}
	    	Collections.sort(subscriptions, new SubscriptionSorter(this));
	        adapter = new SubscriptionsAdapter(this, this, R.layout.tagscheckboxlist,
	                subscriptions);
	        setListAdapter(adapter);
	        // Uses listView, so onCreate must assign it before the first call.
	        listView.setItemsCanFocus(false);
	        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	        Button bOK = (Button)findViewById(R.id.button_OK);
	        // OK stays active only while at least one item is locked; otherwise it is disabled and
	        // the message says everything is activated.
	        if(hasLockedItems){
	        	bOK.setOnClickListener(new SubscriptionOkListener(this));
	        }else{
	        	bOK.setEnabled(false);
	        	TextView msg = (TextView) findViewById(R.id.msg_donate);
	        	msg.setText(getString(R.string.txt_all_activated));
	        }
	        ((Button)findViewById(R.id.button_CANCEL)).setOnClickListener(new SubscriptionCancelListener(this));
    	} catch(Exception e) {
			String msg = "Error: " + e.getMessage();
			Toast t = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
			t.show();
			e.printStackTrace();
		}
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Central.applyActivityTheme(this);
        setContentView(R.layout.subscriptions);
        
        MyApp.elmeLiaServer = MyApp.prefs.getString("elmelia_server",
				 MyApp.elmeLiaServer);		 
        listView = getListView();
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[] {0,0xFF833333,0}));
        listView.setDividerHeight(1);
        loadItems();
        
        context = this;
		UpdateChecker checker = MyApp.updateChecker;
		// Runs after loadItems, so an empty user id disables OK and replaces the message, whatever
		// loadItems set.
		if (checker.userId.equals(""))
        {
        	((Button)findViewById(R.id.button_OK)).setEnabled(false);
        	((TextView) findViewById(R.id.msg_donate)).setText(MyApp.resources.getString(R.string.txt_all_features_unavailable)); 
        }
    }
	
	@Override
	public void onRestart() {
	    super.onRestart();
	    loadItems();
	}
}
