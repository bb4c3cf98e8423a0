/*
 * Opens a user profile from the activity's data URI. A progress dialog shows first. The URI is
 * then split into a base URL and a user id, which go to a SnsUserFetchTask run by Config.execute.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.widget.ProgressDialog;

public class SnsUserInfoActivity extends Activity
{
    ProgressDialog progressDialog;
    private final int mode = 1;
    Handler handler;
    
    public SnsUserInfoActivity() {
        handler = new SnsUserLookupHandler(this);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_sns_fragment_grid);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("载入中...");
        progressDialog.show();
        
        Intent intent = getIntent();
        Uri uri = intent.getData();
        
        if(uri!=null){
        String link = uri.toString();
        // For "a/b/123" the url is "a/b/" and the uid is "123". A link with no slash gives index
        // -1, an empty url, and the whole link as the uid.
        int index = link.lastIndexOf("/");
        
        String url = link.substring(0,index+1);
        String uid = link.substring(index+1);
        
        Config.execute(new SnsUserFetchTask(this,url,uid));
        
        System.out.println("url---"+url);
        System.out.println("newValue---"+uid);
        }
    }
}
