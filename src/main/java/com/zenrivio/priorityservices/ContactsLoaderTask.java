package com.zenrivio.priorityservices;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zenrivio.lib.cache.ContactCache;
import com.zenrivio.lib.datastore.DataSaveTask;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.messaging.ReminderUtils;

/**
 * ContactsLoaderTask loads and saves the contacts while a progress dialog is shown
 */
class ContactsLoaderTask extends AsyncTask<Void, Void, Void>{
	/**
	 * The activity whose signUpDialog and contacts fields this task writes.
	 */
	final SignUpPage page;
	/**
	 * @param signUpPage activity reference 
	 */
	ContactsLoaderTask(SignUpPage signUpPage) {
		this.page = signUpPage;
	}

	
     /**
      * This method runs on UI thread
      */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failure here is only logged, so the background load still runs without a dialog.
        try{
        	//show dialog
            page.signUpDialog = ProgressDialog.show(page, new String(), "Loading contacts. ");
            //dialog does not get cancelled after a touch screen event
            page.signUpDialog.setCancelable(false);
            page.signUpDialog.setCanceledOnTouchOutside(false);
            AppLogger.info("ContactsLoading", "SignUpPage ContactsLoaderAsync ");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
   }
   
    
    /**
     * Load the contacts in a background thread
     */
    @Override
    protected Void doInBackground(Void... params) {
    	try
        {
            
            AppLogger.info("ContactsLoading","SignUpPage ContactsLoaderAsync Background Started ");
            //load contacts
            final ContactCache contactCache = ContactCache.getInstance();
	           page.contacts = contactCache.getContacts();
	            
	           // The cache is used when it holds at least one contact; a null or empty cache falls
	           // back to reading the phone book.
	           if(page.contacts==null||page.contacts.size()==0)
	           {
	        	   page.contacts=ReminderUtils.loadContacts(page);	            
	            	AppLogger.info("ContactsLoading","Signuppage GetContactsFromLocalPhoneBook loading freshcontacts");
	           }
	            	

            	// Saving runs for both cached and freshly loaded contacts.
            	final DataSaveTask contactSavetask=new DataSaveTask(page.contacts, page, true);
            	contactSavetask.start2();
				
	            AppLogger.info("ContactsLoading","Signuppage GetContactsFromLocalPhoneBook not loading freshcontacts");
            

        
        }
        catch(Exception ex){
            // Exceptions are swallowed so that onPostExecute still runs and dismisses the dialog.
            ex.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * dismiss the dialog after the contact loading is complete
     */
    @Override
    protected void onPostExecute(Void result) {
    	dismissDialog(result);
    }
    
    /**
     * Runs on the UI thread after the load.
     */
    protected void dismissDialog(Void result) {
    	super.onPostExecute(result);

    	try{
	        // The null check covers the case where showing the dialog failed in onPreExecute.
	        if(page.signUpDialog != null) { //dismiss dialog
	        	
	            page.signUpDialog.dismiss();
	            AppLogger.info("ContactsLoading","Signuppage GetContactsFromLocalPhoneBook dismissed dialog");
	        }
	        
    	}
        catch(Exception ex){
            ex.printStackTrace();
      }
    }
    
}
