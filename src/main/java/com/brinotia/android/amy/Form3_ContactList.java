/*
 * Lists every contact that has a phone number and lets the user assign one audio file, passed in
 * by path, as that contact's call ringtone or SMS tone, depending on the contact type extra.
 * onCreate reads the extras and sets up the list. onResume rebuilds the cursor and adapter each
 * time. The view binder fills each row in column order and tags the row with the contact's id and
 * name. A row click opens a confirm dialog that looks up the file's media store id and stores the
 * tone, either in the contacts provider or in default preferences under "smstoneuri:<contactId>".
 * It then returns the contact name as the result and finishes.
 */
package com.brinotia.android.amy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.lang.reflect.Method;

public class Form3_ContactList extends Activity {
    
    /**
     * Asset path shared by the per-adapter binder font and the static getFont cache.
     */
    private static final String FONT_NAME = "fonts/font.ttf";
    /**
     * Static, so once getFont loads it, the font is reused by every instance of this activity in
     * the process.
     */
    private static Typeface m_font = null;
    
    private ListView myListView1;
    GoogleAnalyticsTracker tracker;
    private AdView adView;
    private AdView adView2;
    
    Context mContext;
    SharedPreferences mySharedPrefs;
    String templog;
    
    /**
     * "contactsms" selects SMS mode; any other value is handled as a phone call ringtone.
     */
    private String _CONTACTTYPE;
    private int _SELECTEDCONTACTID; 
    
    // uri of the selected file
    private Uri myRingtoneUri;
    
    /**
     * Kept between loads so the next loadContactList can release the previous cursor before
     * replacing the adapter.
     */
    private SimpleCursorAdapter listadapter = null;
      
    
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        mContext = this;
        mySharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        setContentView(R.layout.form3);
        
        // ...  get intent data
        Bundle extras = getIntent().getExtras();
        // contacttype, filename
        _CONTACTTYPE = extras.getString("contacttype");
        // Both extras are required: if the intent carries no extras at all, getExtras returns null
        // and the lines above throw. The filename is later matched against the media store DATA
        // column, so it must be the file path as stored there.
        myRingtoneUri = Uri.parse(extras.getString("filename"));
        
        myListView1 = (ListView)findViewById(R.id.listView1);
        myListView1.setFastScrollEnabled(true);
        myListView1.setScrollingCacheEnabled(false);
        
    }

    protected void onResume() {
        // update list
        
        loadContactList(true);
        
        super.onResume();
    }
    
    
    /**
     * Queries the contacts provider, builds a new SimpleCursorAdapter with a custom binder, and
     * installs a click listener that performs the tone assignment; the keepPosition argument is
     * not read.
     */
    public void loadContactList(boolean keepPosition) {
        // populate listview with all contacts that have a phone number
        
        ContentResolver cr = getContentResolver();
        
        // _ID is mapped twice in from below, once for the hidden id view and once for the icon.
        String[] projection = new String[] { 
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE };
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1";
        
        // Rows come back sorted by display name; a null sort order would leave the order to the
        // provider.
        Cursor myContactsCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, 
                    projection, selection, null, ContactsContract.Contacts.DISPLAY_NAME);

        
        // SimpleCursorAdapter binds these pairs in array order, so the id view is bound first in
        // each row and sets mInternalContactId before the icon, title and tone bindings read it.
        String[] from = { ContactsContract.Contacts._ID, ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE  };
        int[] to = {R.id.f3_ListViewInternalContactIdTV, R.id.f3_ListViewIcon, R.id.f3_ListViewTitleTV, R.id.f3_ListViewCurrentToneTV};
 

        // the cursor of the list being replaced is closed
        if (listadapter != null)
            listadapter.changeCursor(null);
        // Passing null to changeCursor closes the old cursor, so only the newest query stays open.
        listadapter = new SimpleCursorAdapter(this, R.layout.form3_listview1_rowlayout, myContactsCursor, from, to);
        listadapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            
            // Per-row state carried between setViewValue calls of the same row; it is only valid
            // because the id column is bound first.
            int mInternalContactId = 0;
            ContentResolver thisCR = getContentResolver();
            RingtoneManager myRM = new RingtoneManager(mContext);
            Uri contenturi;
            // The font is loaded once for each adapter, which means once per loadContactList call,
            // not once per row.
            private Typeface tf = Typeface.createFromAsset(getAssets(), FONT_NAME);
            
            public boolean setViewValue(View view, Cursor cursor, int column) {
                
              int vid = view.getId();
              
              if(vid == R.id.f3_ListViewInternalContactIdTV){
                  // remember the contact id for the other columns of this row
                  mInternalContactId = cursor.getInt(column);

                  // Returning true tells the adapter the view was handled, so it does not try to
                  // write the id as text.
                  return true;// need to set true
                  }
              else if(vid == R.id.f3_ListViewTitleTV){
                  TextView tv = (TextView)view;                   //list item titlecol 
                  tv.setText(cursor.getString(column));
                  tv.setTypeface(this.tf);
                  
                  ((View)tv.getParent().getParent().getParent()).setTag(R.id.tagInternalContactID, mInternalContactId);
                  ((View)tv.getParent().getParent().getParent()).setTag(R.id.tagContactName, cursor.getString(column));

                  
                  return true;
                }
              else if(vid == R.id.f3_ListViewCurrentToneTV){
                  TextView tv = (TextView)view;                   //list item current tone 
                  String customtone = cursor.getString(column);
                  
                  // In SMS mode the contact's ringtone column is ignored and the tone comes from
                  // preferences, using the same key format the click handler writes.
                  if(_CONTACTTYPE.equals("contactsms") ) {
                      customtone = mySharedPrefs.getString("smstoneuri:"+mInternalContactId, null);
                  }
                  
                  if(customtone != null){
                      // Picks the media table from the stored URI: one containing "external" is
                      // looked up in external audio, anything else in internal audio.
                      if(customtone.contains("external"))
                          contenturi = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                      else
                          contenturi = android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                      
                      // Takes the last path segment as the media id, for example
                      // ".../audio/media/42" gives "42".
                      String ringtoneId = customtone.substring(customtone.lastIndexOf("/")+1);
                      
                      String[] projection = { MediaStore.MediaColumns.TITLE };
                      String selection = MediaStore.Audio.Media._ID + " = ?";
                      Cursor toneCursor = thisCR.query(contenturi, projection, selection, new String[] { ringtoneId }, null);
                      toneCursor.moveToFirst();
                      
                      // A tone whose id no longer exists in the media store shows as "default",
                      // the same as a contact with no tone.
                      if(toneCursor.getCount()==0)
                          tv.setText("default");
                      else
                          tv.setText(toneCursor.getString(0));
                      toneCursor.close();
                      
                  }
                  else{
                      tv.setText("default");
                  }
                  
                  ((View)tv.getParent().getParent().getParent()).setTag(R.id.tagInternalContactID, mInternalContactId);
                  ((View)tv.getParent().getParent().getParent()).setTag(R.id.tagContactToneUri, customtone);

                  
                  return true;
                }                
              else if(vid == R.id.f3_ListViewIcon){

                  ImageView iv = (ImageView)view;
                  // Uses the id stored by the id column earlier in this row.
                  Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mInternalContactId);
                  InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(thisCR, contactUri);
                  if (photoStream != null) {
                        iv.setImageBitmap(BitmapFactory.decodeStream(photoStream));
                        iv.setPadding(0, 0, 5, 0);
                  }
                  else{
                        iv.setImageResource(R.drawable.contactdefault3);
                  }

                  // put a hook here for the listener
                  ((View)iv.getParent().getParent()).setTag(R.id.tagInternalContactID, mInternalContactId);
                  ((View)iv.getParent().getParent()).setTag(R.id.tagContactName, cursor.getString(column));

                  
                  return true;
              }
              else
                  return true;
              
            }
        });
        



        
        myListView1.setAdapter(listadapter);
        

        // override default listener
        myListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final AlertDialog alertDialog; 

                // Use Builder class for building dialogs
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The dialog is created first and its title, message and buttons are set directly
                // on it instead of on the builder.
                alertDialog = builder.create(); 
                alertDialog.setTitle("Set ringtone");
                // For example in SMS mode with a row named Ann: "Set SMS ringtone for Ann".
                alertDialog.setMessage("Set " + (_CONTACTTYPE.equals("contactsms") ? "SMS" : "phone call") + " ringtone for "+ (String)view.getTag(R.id.tagContactName) );
                
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        // get contactId
                        int contactId = (Integer)view.getTag(R.id.tagInternalContactID);
                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                        
                        
                        // get the tone uri
                        ContentResolver thisCR = getContentResolver();
                        String[] projection = { MediaStore.MediaColumns._ID };
                        String selection = MediaStore.Audio.Media.DATA + " = ?";
 
                        // Exact match on the file path in external audio only; a file stored
                        // elsewhere, or not yet scanned, gives an empty cursor.
                        Cursor toneCursor = thisCR.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[] { myRingtoneUri.toString() }, null);
                        // A file that is not in the media store (yet) has no uri to give.
                        if (!toneCursor.moveToFirst()) {
                            toneCursor.close();
                            Toast.makeText(mContext, "tone not found in the media store", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            return;
                        }
                      
                        // Builds the content URI from the id, for example id 57 gives the external
                        // audio content URI followed by "/57".
                        String fileUriString = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + toneCursor.getString(0);
                        toneCursor.close();
                        Uri fileUri = Uri.parse(fileUriString);
                        
                        // set ringtone & finish. SMS tones are kept in the preferences, as
                        // onActivityResult and the tone column do.

                        if(_CONTACTTYPE.equals("contactsms") ) {
                            // commit writes synchronously, so the value is on disk before finish
                            // and the next list load can read it.
                            mySharedPrefs.edit().putString("smstoneuri:"+contactId, fileUri.toString()).commit();
                        } else {
                        ContentValues values = new ContentValues();
                        values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, fileUri.toString());
                        // Writes the custom ringtone column of the contact row identified by
                        // contactUri.
                        getContentResolver().update(contactUri, values, null, null);
                        }
                        
                        dialog.dismiss();
                        
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("contact", (String)view.getTag(R.id.tagContactName));
                        // The caller receives RESULT_FIRST_USER with the chosen contact's name
                        // under "contact".
                        setResult(RESULT_FIRST_USER,returnIntent);     
                        
                        finish();

                    }
                });             

                
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                
                alertDialog.show();
                
                
            }
        });
        
        
    }

 

 
    
    /**
     * Handles a tone picker result for request code 10 and stores the picked URI for
     * _SELECTEDCONTACTID, using the same two stores as the dialog.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
        Uri newRingtoneUri;
        String newRingtoneUriString;
        String toasttext = "";
        
        // Any other request code, or a null intent, skips storing and leaves toasttext empty.
        if (requestCode == 10 && intent != null){
            // set ringtone
            newRingtoneUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            newRingtoneUriString = null;
            // A null picked URI is stored as null, which the list binder shows as "default".
            if(newRingtoneUri != null)
                newRingtoneUriString = newRingtoneUri.toString();
            
            // Same preference key format as the binder and the dialog, so the list shows the
            // stored tone on the next load.
            if(_CONTACTTYPE.equals("contactsms") ) {
                // this is for sms notify
                toasttext = "contact sms ringtone set";
                mySharedPrefs.edit().putString("smstoneuri:"+_SELECTEDCONTACTID, newRingtoneUriString).commit();
            }
            else{
                toasttext = "contact phone ringtone set";

                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _SELECTEDCONTACTID);
                ContentValues values = new ContentValues();
                values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, newRingtoneUriString);
                getContentResolver().update(contactUri, values, null, null);
            }

        }
        
        
        Toast infoToast = Toast.makeText(mContext, toasttext, Toast.LENGTH_LONG);
        infoToast.setGravity(Gravity.TOP, 0, 0);
        TextView toastTV = (TextView) infoToast.getView().findViewById(android.R.id.message);
        toastTV.setTextColor(Color.YELLOW);

        return;
    }



    // *************************** UTILITY FUNCTIONS FOR FONTS ******************** //
    
    public static Typeface getFont( Context p_context )
    {
      // If our font variable is not defined
      if( m_font == null && p_context != null )
      {
        // Load the font from the assets
        m_font = Typeface.createFromAsset(p_context.getApplicationContext().getAssets(), FONT_NAME);
      }
  
      // Returns null if no context was ever given and nothing was cached.
      return m_font;
    }
    //***********************************************************************
    // This sets specified font over the specified view and all of its children
  
    public static void setViewGroupFont( ViewGroup p_viewGroup )
    {
      // Walks the view tree depth-first, recursing into every child ViewGroup and applying the
      // cached font to each leaf view.
      Class<ViewGroup> viewGroupClass =  ViewGroup.class;
      View currChildView = null;
      int currChildIndex =  0;
      Method setTypefaceMethod;
  
      if( p_viewGroup != null )
      {
        // Loop on all children of the current layout
        for( currChildIndex = 0; currChildIndex < p_viewGroup.getChildCount() ; currChildIndex++ )
        {
          // Getting the reference to the current child of the layout
          currChildView = p_viewGroup.getChildAt( currChildIndex );
          // If the current child has children instance
          if( viewGroupClass.isInstance( currChildView ) )
          {
            // Recursive call to the same method
            setViewGroupFont( (ViewGroup)currChildView );
          }
          else
          {
            // Reflection lets any leaf with a public setTypeface(Typeface) method, such as a
            // TextView, receive the font without a cast; leaves without one throw
            // NoSuchMethodException and are skipped.
            try
            {
              // Getting the reference to the method setTypeface
              setTypefaceMethod = currChildView.getClass().getMethod( "setTypeface", Typeface.class );
              // Invoking the method curChildView
              setTypefaceMethod.invoke( currChildView, Form3_ContactList.getFont( p_viewGroup.getContext() ) );
            }
            catch( NoSuchMethodException e )
            {
              // in case the view has no setTypeface method
            }
            catch( Exception e )
            {
              // We can not do anything if the method invoke has thrown an exception
            }
          }
        }
      }
    }
    //***********************************************************************    
    
    
    

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, so the caller gets RESULT_CANCELED unless a
        // tone was already set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Other keys are reported as unhandled, and super.onKeyDown is not called for them.
        return false;
    }

    
    @Override
    protected void onPause() {
        super.onPause();
    }

    
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    
}
