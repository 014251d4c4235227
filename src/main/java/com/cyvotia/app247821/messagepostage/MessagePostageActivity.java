/*
 * Collects a message and an optional picture, then posts them to the url from the starting intent.
 * Typing enables the submit button, and the attach button opens a gallery-or-camera chooser. The
 * result in onActivityResult is decoded, scaled if it came from the gallery, and re-encoded as
 * JPEG into the picture field. Submitting shows a progress dialog and runs MessagePostageAsyncTask
 * with the url, text and picture. That task's callback clears the form on success or keeps its
 * error code for the failure dialog. The url and the picture survive recreation through the saved
 * instance state.
 */
package com.cyvotia.app247821.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app247821.IOperationCallback;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.UiExtra;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.util.ConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

/**
 * Lets the user write a message, optionally attach a picture from the gallery or the camera, and
 * post both to the section's url (extra UiExtra.URL).
 */
public class MessagePostageActivity extends BaseActivity
{
	/**
	 * Ids for showDialog; onCreateDialog builds a dialog for each one.
	 */
	private static final int PROGRESS_DIALOG_ID           = 0;
	private static final int FAILURE_OUTCOME_DIALOG_ID    = 1;
	private static final int SUCCESS_OUTCOME_DIALOG_ID    = 2;
	private static final int ATTACHMENT_DIALOG_ID         = 3;
	private static final int PICTURE_ABSENCE_DIALOG_ID    = 4;
	
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera shot.
	 */
	private static final int GALLERY_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE  = 2;
	
	/**
	 * Longest side, in pixels, of a picture taken from the gallery; bigger ones are scaled down.
	 */
	private static final int MAX_PICTURE_SIDE = 1024;
	/**
	 * JPEG quality from 0 to 100, used for both gallery pictures and camera thumbnails.
	 */
	private static final int JPEG_QUALITY = 85;
	
	private static final String PICTURE_STATE_KEY = "com.cyvotia.app247821.messagepostage.PICTURE";
	
	private String url;
	private boolean allowUntrustedSslCertificates;
	
	private EditText textEditor;
	private Button attachmentButton;
	private View attachmentIndicator;
	private Button submissionButton;
	
	/**
	 * The attached picture as JPEG bytes, or null.
	 */
	private byte[] picture;
	
	/**
	 * Error code from the last failed posting; onCreateDialog and onPrepareDialog read it to pick
	 * the failure text.
	 */
	private int errorCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// On first launch the url must come from the intent; after recreation it comes from the
		// saved state, along with any picture already attached.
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
			this.picture = savedInstanceState.getByteArray(PICTURE_STATE_KEY);
		}
		
		// Checked on both paths, so a blank url also stops the activity; this keeps the task
		// constructor from throwing later.
		if (this.url == null || this.url.trim().length() == 0)
			throw new InvalidParameterException();
		
		// Read once here; when true, each posting gets a client from
		// ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate instead of the task's
		// default one.
		this.allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();
		
		setContentView(R.layout.message_postage_activity);
		
		this.textEditor = (EditText)findViewById(R.id.message_postage_activity_text_editor);
		this.attachmentButton = (Button)findViewById(R.id.message_postage_activity_attachment_button);
		this.attachmentIndicator = findViewById(R.id.message_postage_activity_attachment_indicator);
		this.submissionButton = (Button)findViewById(R.id.message_postage_activity_submission_button);
		
		this.textEditor.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				MessagePostageActivity.this.updateSubmissionButton();
			}
		
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
		
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		// The text watcher fires only on changes, so the button and the indicator are set here for
		// the starting state, including a picture restored from saved state.
		updateSubmissionButton();
		updateAttachmentIndicator();
		
		this.attachmentButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				MessagePostageActivity.this.showDialog(ATTACHMENT_DIALOG_ID);
			}
		});
		
		this.submissionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Runs from the task's onPostExecute, on the UI thread. On success the form is
				// cleared before the outcome dialog appears.
				IOperationCallback callback = new IOperationCallback()
				{
					public void onOperationSucceeded()
					{
						MessagePostageActivity.this.clearForm();
						MessagePostageActivity.this.removeDialog(PROGRESS_DIALOG_ID);
						MessagePostageActivity.this.showDialog(SUCCESS_OUTCOME_DIALOG_ID);
					}
					
					public void onOperationFailed(int errorCode)
					{
						MessagePostageActivity.this.errorCode = errorCode;
						MessagePostageActivity.this.removeDialog(PROGRESS_DIALOG_ID);
						MessagePostageActivity.this.showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}
				};
				
				final String text = MessagePostageActivity.this.textEditor.getText().toString();
				// Same non-blank rule as updateSubmissionButton; returning here keeps the task
				// constructor from throwing on blank text.
				if (text.trim().length() == 0)
					return;
				
				// The progress dialog cannot be cancelled, so it stays on screen until the
				// callback removes it.
				MessagePostageActivity.this.showDialog(PROGRESS_DIALOG_ID);
				
				// The task keeps the array that is current now; clearForm later sets the field to
				// null but does not touch that array.
				final MessagePostageAsyncTask task = new MessagePostageAsyncTask(MessagePostageActivity.this.url, text, MessagePostageActivity.this.picture, callback);
				
				if (MessagePostageActivity.this.allowUntrustedSslCertificates)
					task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				
				task.execute();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(UiExtra.URL, this.url);
		// Stored only when present; on restore a missing key gives null, which means no
		// attachment.
		if (this.picture != null)
			outState.putByteArray(PICTURE_STATE_KEY, this.picture);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Other request codes are left to the base class.
		if (requestCode != GALLERY_REQUEST_CODE && requestCode != CAMERA_REQUEST_CODE)
			return;
		
		// Nothing was picked: the attachment stays as it was.
		if (resultCode != RESULT_OK)
			return;
		
		// Each failure below leaves bitmap null, and that leads to the no-picture dialog further
		// down.
		Bitmap bitmap = null;
		try
		{
			if (data != null)
			{
				if (requestCode == GALLERY_REQUEST_CODE)
				{
					if (data.getData() != null)
						bitmap = readPicture(data.getData());
				}
				else if (data.getExtras() != null)
				{
					// The camera intent is started without an output uri, so only the small bitmap
					// in the "data" extra is read.
					final Object thumbnail = data.getExtras().get("data");
					if (thumbnail instanceof Bitmap)
						bitmap = (Bitmap)thumbnail;
				}
			}
		}
		catch (Exception e)
		{
			ErrorHandler.logException(e);
			bitmap = null;
		}
		catch (OutOfMemoryError e)
		{
			ErrorHandler.logException(e);
			bitmap = null;
		}
		
		byte[] jpeg = null;
		if (bitmap != null)
		{
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			// If compress returns false, jpeg stays null and the user is told no picture was
			// attached.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out))
				jpeg = out.toByteArray();
		}
		
		if (jpeg == null)
		{
			showDialog(PICTURE_ABSENCE_DIALOG_ID);
		}
		else
		{
			// A new pick replaces any earlier picture; only one is sent.
			this.picture = jpeg;
			updateAttachmentIndicator();
		}
	}
	
	/**
	 * Decodes the picture behind a content Uri, scaled down so that its longest side is at most
	 * MAX_PICTURE_SIDE; null when it is no picture.
	 */
	private Bitmap readPicture(Uri uri) throws IOException
	{
		// First pass: with inJustDecodeBounds set, only the size is read and no pixels are
		// allocated. That pass uses up the stream, so it is opened again for the real decode.
		final BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null)
			return null;
		try
		{
			BitmapFactory.decodeStream(in, null, bounds);
		}
		finally
		{
			in.close();
		}
		
		// BitmapFactory leaves the size non-positive when it cannot read the data as an image.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
			return null;
		
		// Halves the size until the longest side fits. Example: 3000x2000 gives 3000, then 1500
		// (still above 1024), then 750, so sampleSize is 4 and the decode is about 750x500.
		int sampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_PICTURE_SIDE)
			sampleSize *= 2;
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		in = getContentResolver().openInputStream(uri);
		if (in == null)
			return null;
		try
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
		finally
		{
			in.close();
		}
	}
	
	/**
	 * If no app handles the intent, or access is refused, the user sees the same no-picture dialog
	 * as for a failed pick.
	 */
	private void startPicker(Intent intent, int requestCode)
	{
		try
		{
			startActivityForResult(intent, requestCode);
		}
		catch (ActivityNotFoundException e)
		{
			ErrorHandler.logException(e);
			showDialog(PICTURE_ABSENCE_DIALOG_ID);
		}
		catch (SecurityException e)
		{
			ErrorHandler.logException(e);
			showDialog(PICTURE_ABSENCE_DIALOG_ID);
		}
	}
	
	private void updateSubmissionButton()
	{
		final String text = this.textEditor.getText().toString();
		// Whitespace-only text keeps the button disabled.
		this.submissionButton.setEnabled(text.trim().length() > 0);
	}
	
	private void updateAttachmentIndicator()
	{
		// Checked for null because the layout may not contain the indicator view.
		if (this.attachmentIndicator != null)
			this.attachmentIndicator.setVisibility(this.picture != null ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Called only after a successful posting, so a failed one keeps the text and the picture for a
	 * retry.
	 */
	private void clearForm()
	{
		this.textEditor.setText("");
		this.picture = null;
		updateAttachmentIndicator();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Each dialog is built once, on its first showDialog, and reused until removeDialog;
		// PROGRESS_DIALOG_ID is removed after every posting.
		Dialog dlg;
		
		switch (id)
		{
			case PROGRESS_DIALOG_ID:
			{
				ProgressDialog progressDlg = new ProgressDialog(this);
				progressDlg.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
				progressDlg.setCancelable(false);
				progressDlg.setIndeterminate(true);
				dlg = progressDlg;
			}
			break;
			
			case FAILURE_OUTCOME_DIALOG_ID:
				// Uses the error code at creation time; onPrepareDialog updates the message when
				// the dialog is shown again.
				dlg = createNotificationDialog(convertToNotification(this.errorCode));
			break;
			
			case SUCCESS_OUTCOME_DIALOG_ID:
				dlg = createNotificationDialog(getString(R.string.message_postage_activity_success_notification));
			break;
			
			case PICTURE_ABSENCE_DIALOG_ID:
				dlg = createNotificationDialog(getString(R.string.message_postage_activity_attachment_picture_absense_error_notification));
			break;
			
			case ATTACHMENT_DIALOG_ID:
			{
				final CharSequence[] items = new CharSequence[] {
						getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name),
						getString(R.string.message_postage_activity_attachment_dialog_camera_item_name) };
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
					   .setItems(items, new DialogInterface.OnClickListener()
					   {
					   		public void onClick(DialogInterface dialog, int which)
					   		{
					   			dialog.dismiss();
					   			// Item 0 is the first entry, the gallery; any other index starts
					   			// the camera.
					   			if (which == 0)
					   			{
					   				final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
					   				galleryIntent.setType("image/*");
					   				galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
					   				MessagePostageActivity.this.startPicker(galleryIntent, GALLERY_REQUEST_CODE);
					   			}
					   			else
					   			{
					   				final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					   				MessagePostageActivity.this.startPicker(cameraIntent, CAMERA_REQUEST_CODE);
					   			}
					   		}
					   });
				dlg = builder.create();
			}
			break;
			
			default:
				dlg = null;
		}
		
		return dlg;
	}
	
	/**
	 * The failure dialog is kept between showings, so its message follows the latest error.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == FAILURE_OUTCOME_DIALOG_ID)
			((AlertDialog)dialog).setMessage(convertToNotification(this.errorCode));
	}
	
	private Dialog createNotificationDialog(String message)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
			   .setMessage(message)
			   .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener()
			   {
			   		public void onClick(DialogInterface dialog, int id)
			   		{
			   			dialog.dismiss();
			   		}
			   });
		return builder.create();
	}
	
	/**
	 * GENERAL_ERROR_CODE and any unknown code fall to the general message.
	 */
	private String convertToNotification(int errorCode)
	{
		final String notification;
		
		switch (errorCode)
		{
			case MessagePostageAsyncTask.NETWORK_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_network_error_notification);
			break;
			
			case MessagePostageAsyncTask.SERVER_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_server_error_notification);
			break;
			
			case MessagePostageAsyncTask.SECURE_CONNECTION_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
			break;
			
			default:
				notification = getString(R.string.message_postage_activity_general_error_notification);
		}
		
		return notification;
	}
}
