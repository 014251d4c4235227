/*
 * Shows a login form for a server URL passed in by Intent, enables submission only when both
 * fields are non-blank, and posts the credentials through LoginAsyncTask. While the task runs, a
 * modal progress dialog is shown. On success the activity is replaced by MainActivity without
 * animation. On failure the error code is stored in a field that onCreateDialog reads to build the
 * failure dialog's message. The URL survives recreation through the saved-instance Bundle.
 */
package com.cyvotia.app247821.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app247821.IOperationCallback;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.UiExtra;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.activity.MainActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity
{
	private static final int PROGRESS_DIALOG_ID        = 0;
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	/**
	 * Login endpoint; after onCreate it is never null or blank, because onCreate throws otherwise.
	 */
	private String url;
	
	private EditText usernameField;
	private EditText passwordField;
	private Button submissionButton;
	
	/**
	 * Last failure code from LoginAsyncTask; it must be set before the failure dialog is created,
	 * since onCreateDialog reads it.
	 */
	private int errorCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A fresh start takes the URL from the launching Intent, and a recreation takes it from
		// the Bundle written by onSaveInstanceState.
		if (savedInstanceState == null)
		{
			final Intent receivedIntent = getIntent();
			
			if (!receivedIntent.hasExtra(UiExtra.URL))
				throw new InvalidParameterException();
			
			this.url = receivedIntent.getStringExtra(UiExtra.URL);
		}
		else
		{
			this.url = savedInstanceState.getString(UiExtra.URL);
		}
		
		// Covers both sources: an extra that is present but blank, such as "  ", still throws.
		if (this.url == null || this.url.trim().length() == 0)
			throw new InvalidParameterException();
		
		setContentView(R.layout.login_activity);
		
		this.usernameField = (EditText)findViewById(R.id.login_activity_username_field);
		this.passwordField = (EditText)findViewById(R.id.login_activity_password_field);
		this.submissionButton = (Button)findViewById(R.id.login_activity_submission_button);
		
		TextWatcher watcher = new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				final String username = LoginActivity.this.usernameField.getText().toString();
				final String password = LoginActivity.this.passwordField.getText().toString();
				
				// Mirrors LoginAsyncTask's constructor check, which throws on blank credentials,
				// so the button cannot start a task that would reject its input.
				if ((username == null || username.trim().length() == 0) || (password == null || password.trim().length() == 0))
					LoginActivity.this.submissionButton.setEnabled(false);
				else
					LoginActivity.this.submissionButton.setEnabled(true);
			}
		
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
		
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		};
		// One watcher serves both fields because it rereads both texts on every change.
		this.usernameField.addTextChangedListener(watcher);
		this.passwordField.addTextChangedListener(watcher);
		
		this.submissionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				IOperationCallback callback = new IOperationCallback()
				{
					public void onOperationSucceeded()
					{
						final Intent mainActivityIntent = new Intent(LoginActivity.this, MainActivity.class);
						mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						LoginActivity.this.startActivity(mainActivityIntent);
						LoginActivity.this.finish();
						// Zero resource ids suppress the transition animation as this activity
						// closes, matching the no-animation flag on the new one.
						LoginActivity.this.overridePendingTransition(0, 0);
					}
					
					public void onOperationFailed(int errorCode)
					{
						// Clearing the password fires the watcher, which disables the button until
						// a new password is typed.
						if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE)
							LoginActivity.this.passwordField.setText("");
						
						LoginActivity.this.errorCode = errorCode;
						LoginActivity.this.removeDialog(PROGRESS_DIALOG_ID);
						// Made anew, so the dialog shows this failure's message.
						LoginActivity.this.removeDialog(FAILURE_OUTCOME_DIALOG_ID);
						LoginActivity.this.showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}
				};
				
				// The progress dialog cannot be cancelled, so the form stays blocked until one of
				// the callbacks runs.
				LoginActivity.this.showDialog(PROGRESS_DIALOG_ID);
				
				final String username = LoginActivity.this.usernameField.getText().toString();
				final String password = LoginActivity.this.passwordField.getText().toString();
				
				// Credentials go only over connections whose certificates are checked.
				final LoginAsyncTask task = new LoginAsyncTask(LoginActivity.this.url, username, password, callback);
				
				task.execute();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can restore the URL when it skips the Intent branch.
		outState.putString(UiExtra.URL, this.url);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlg;
		
		switch (id)
		{
			case PROGRESS_DIALOG_ID:
			{
				ProgressDialog progressDlg = new ProgressDialog(this);
				progressDlg.setMessage(getString(R.string.login_activity_progress_dialog_notification));
				progressDlg.setCancelable(false);
				progressDlg.setIndeterminate(true);
				dlg = progressDlg;
			}
			break;
			
			case FAILURE_OUTCOME_DIALOG_ID:
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Not cancelable, so only the single neutral button closes it.
				builder.setCancelable(false)
					   .setMessage(convertToNotification(this.errorCode))
					   .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener()
					   {
					   		public void onClick(DialogInterface dialog, int id)
					   		{
					   			dialog.dismiss();
					   		}
					   });
				dlg = builder.create();
			}
			break;
			
			default:
				// Any other id yields no dialog.
				dlg = null;
		}
		
		return dlg;
	}
	
	/**
	 * Maps a LoginAsyncTask error code to a string resource; any code not listed, including 0,
	 * falls back to the general error message.
	 */
	private String convertToNotification(int errorCode)
	{
		final String notification;
		
		switch (errorCode)
		{
			case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
				notification = getString(R.string.login_activity_invalid_credentials_error_notification);
			break;
			
			case LoginAsyncTask.NETWORK_ERROR_CODE:
				notification = getString(R.string.login_activity_network_error_notification);
			break;
			
			case LoginAsyncTask.SERVER_ERROR_CODE:
				notification = getString(R.string.login_activity_server_error_notification);
			break;
			
			case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
				notification = getString(R.string.login_activity_secure_connection_error_notification);
			break;
			
			default:
				notification = getString(R.string.login_activity_general_error_notification);
		}
		
		return notification;
	}
}
