/*
 * Shows one support conversation as a list of stored messages and keeps it in step with a WAMP
 * websocket topic named by the stored topic id. onCreateView loads that topic's messages from the
 * local database into the list the adapter shows, and styles the views from ThemeConfig. onResume
 * opens a new connection and onPause closes it. Incoming events are parsed from JSON, queued in
 * pendingMessages and passed to storeMessage, which saves new messages, skips those
 * isAlreadyExists matches and drains the queue through processPending. Button actions go through
 * publishMessage, which stores a local copy first and then publishes, connecting first when the
 * socket is down; a type 600 event or an accepted solution resets the conversation.
 */
package com.obroria.devcontact.presentation.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.JsonReader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.db.FaqDbHandler;
import com.obroria.devcontact.api.DevContactAPI;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.remote.SupportRepository;
import com.obroria.devcontact.model.util.CommonUtils;
import com.obroria.devcontact.model.util.DateUtils;
import com.obroria.devcontact.model.util.DeviceUtils;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.presentation.adapters.MessageAdapter;
import com.obroria.devcontact.presentation.callback.FeedbackCallback;
import com.obroria.devcontact.presentation.callback.ImageUploadListener;
import com.obroria.devcontact.presentation.dialog.ThemedDialog;
import de.tavendo.autobahn.Wamp;
import de.tavendo.autobahn.WampConnection;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class ConversationFragment extends BaseFragment implements View.OnClickListener {
	private TextView doneText = null;
	private EditText messageInput = null;
	private TextView backTitleView = null;
	private ImageView closeButton = null;
	private ListView messageList = null;
	private RelativeLayout progressLayout = null;
	private LinearLayout emptyLayout = null;
	/**
	 * Set from the "notification" argument in onCreate; when true, onCreateView hides the back and
	 * close views.
	 */
	private boolean isNotification = false;
	private Button newConversationButton = null;
	/**
	 * Built over the messages list itself, so adding to or removing from messages shows up after
	 * notifyDataSetChanged.
	 */
	MessageAdapter adapter = null;
	/**
	 * Shared by the rating and image upload flows; each flow replaces it before starting and its
	 * callbacks dismiss that current value.
	 */
	ProgressDialog progressDialog = null;
    ImageView sendButton = null;
	/**
	 * Read from PreferenceStore in onCreateView and used both as the subscription topic and as the
	 * publish topic and payload topic_id.
	 */
	String topicId = "";
	/**
	 * A new connection is made in onResume and disconnect sets it back to null; connect,
	 * resetConversation and publishMessage all use it and need it set.
	 */
	Wamp webSocket = null;
	/**
	 * onActivityResult switches on the literal values 1 and 2, so these two codes must keep those
	 * values.
	 */
	private int imageRequestCode = 1;
	private int reviewImageRequestCode = 2;
	private String backButtonTitle = "";
	/**
	 * The message whose attach or change button opened the image picker; onActivityResult reads it
	 * when the picked image comes back.
	 */
	private DCMessageBO selectedMessage = null;
	/**
	 * The list the adapter shows; storeMessage appends to it, and the reject and type 6 paths
	 * remove from it.
	 */
	ArrayList<DCMessageBO> messages = null;
	/**
	 * Parsed socket events that are queued but not yet handled by storeMessage; processPending
	 * removes them.
	 */
	ArrayList<DCMessageBO> pendingMessages = null;
	/**
	 * The characters publishMessage passes to CommonUtils.randomString when it has to make a new
	 * message hash.
	 */
	private String hashCharset = "0123456789qwertyuiopasdfghjklzxcvbnm";
	private RelativeLayout headerLayout = null;
	private RelativeLayout inputLayout = null;

	private Typeface typeface = null;
	private TextView titleView = null;
	public static ConversationFragment newInstance(Bundle args) {
		ConversationFragment fragment = new ConversationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * disconnect sets this to false, and onClose reconnects only while it is true.
	 */
	boolean isConnected = true;
	/**
	 * disconnect unregisters this from the activity when it is not null.
	 */
	BroadcastReceiver connectionReceiver = null;

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Only the keys are read: onEvent turns a message type into a string and drops the event
		// unless it is one of these keys.
		knownMessageTypes = new LinkedHashMap<String, String>();
		knownMessageTypes.put("1", "1");
		knownMessageTypes.put("2", "2");
		knownMessageTypes.put("3", "3");
		knownMessageTypes.put("4", "4");
		knownMessageTypes.put("5", "5");
		knownMessageTypes.put("6", "6");
		knownMessageTypes.put("7", "7");
		knownMessageTypes.put("8", "8");
		knownMessageTypes.put("9", "9");
		knownMessageTypes.put("100", "100");
		knownMessageTypes.put("200", "200");
		knownMessageTypes.put("300", "300");
		knownMessageTypes.put("400", "400");
		knownMessageTypes.put("500", "500");
		knownMessageTypes.put("600", "600");

		final View view = inflater.inflate(AppResources.Layouts.conversationFragment, null);

		// Created here, before onResume opens the socket, so the event handler always has a queue
		// to add to.
		pendingMessages = new ArrayList<>();
		doneText = (TextView) view.findViewById(AppResources.Ids.doneButton);
		doneText.setText("Done");
		backTitleView = (TextView) view.findViewById(AppResources.Ids.backButton);
		backTitleView.setText(backButtonTitle);
		closeButton = (ImageView) view.findViewById(AppResources.Ids.closeButton);

		newConversationButton = (Button) view.findViewById(AppResources.Ids.newConversationButton);
		newConversationButton.setOnClickListener(this);

		closeButton.setOnClickListener(this);
		doneText.setOnClickListener(this);
		backTitleView.setOnClickListener(this);

		topicId = PreferenceStore.getInstance().getTopicId(activity);
		// The cast needs the handler to return an ArrayList; any other List type would throw
		// ClassCastException here.
		messages = (ArrayList<DCMessageBO>) FaqDbHandler.getInstance().getMessagesByTopic(topicId);

		messageList = (ListView) view.findViewById(AppResources.Ids.messageList);
        messageList.setBackgroundColor(ThemeConfig.getInstance().getScreenBackgroundColor());

		ratingLabel = (TextView) view.findViewById(AppResources.Ids.ratingLabel);

        sendButton = (ImageView) view.findViewById(AppResources.Ids.sendButton);
        // Send starts disabled; the text watcher below enables it once the input holds non-blank
        // text.
        sendButton.setEnabled(false);
		messageInput = (EditText) view.findViewById(AppResources.Ids.messageInput);
		// The fragment is passed in, and onClick reads a DCMessageBO from the tag of the row
		// buttons it handles.
		adapter = new MessageAdapter(activity, messages, this);
		progressLayout = (RelativeLayout) view.findViewById(AppResources.Ids.progressLayout);
		emptyLayout = (LinearLayout) view.findViewById(AppResources.Ids.emptyLayout);

		headerLayout = (RelativeLayout) view.findViewById(AppResources.Ids.headerLayout);
		headerLayout.setBackgroundColor(ThemeConfig.getInstance().getScreenBackgroundColor());

		inputLayout = (RelativeLayout) view.findViewById(AppResources.Ids.inputLayout);
		inputLayout.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());
		ratingBar = (RatingBar) view.findViewById(AppResources.Ids.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(final RatingBar ratingBar, float rating, boolean fromUser) {
				// The dialog is stored on the fragment so the feedback callback can dismiss it.
				progressDialog = DialogUtils.showProgressDialog(activity, "Submitting feedback...");
				// The cast truncates, so a rating of 3.5 is sent as 3.
				SupportRepository.getInstance().rateTopic(activity, topicId, (int) rating, new FeedbackCallback() {
					@Override
					public void onSuccess(String message) {
						// On success the rating bar is hidden, so it can't be used to rate again.
						progressDialog.dismiss();
						ratingLabel.setText("Thank you for your feedback");
						ratingBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(String reason) {
						// On failure the rating bar stays visible, so the user can rate again.
						progressDialog.dismiss();
						DialogUtils.showMessageDialog(activity, reason);
					}
				});
            }
        });
		titleView = (TextView) view.findViewById(AppResources.Ids.titleText);
		titleView.setText("Conversation");
		// The font file name comes from ThemeConfig and is loaded from the fonts folder of the
		// app's assets.
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + ThemeConfig.getInstance().getHeaderFontFile());
		titleView.setTypeface(typeface);
		doneText.setTypeface(typeface);
		backTitleView.setTypeface(typeface);

		// Phones use the body text size for the header; tablets switch to the larger title size.
		int headerTextSize = ThemeConfig.getInstance().getBodyTextSize();
		if (DeviceUtils.isTablet(activity)) {
			headerTextSize = ThemeConfig.getInstance().getTitleTextSize();
		}

		titleView.setTextColor(ThemeConfig.getInstance().getSubtitleTextColor());
		titleView.setTextSize(headerTextSize);
		doneText.setTextColor(ThemeConfig.getInstance().getLinkColor());
		doneText.setTextSize(headerTextSize);
		backTitleView.setTextColor(ThemeConfig.getInstance().getLinkColor());
		backTitleView.setTextSize(headerTextSize);
		int themeColor = ThemeConfig.getInstance().getSelectedColor();

		// StateListDrawable uses the first state that matches. A pressed button is also enabled,
		// so the pressed state has to be added before the enabled one, or the pressed look would
		// never show.
		StateListDrawable drawable = new StateListDrawable();
		GradientDrawable enabledDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{themeColor, themeColor});
		enabledDrawable.setStroke(4, themeColor);
		enabledDrawable.setCornerRadius(15.0f);

		// The pressed look keeps the theme-colored outline but has a fully transparent fill.
		GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});
		pressedDrawable.setStroke(4, themeColor);
		pressedDrawable.setCornerRadius(15.0f);

		drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		drawable.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
		newConversationButton.setBackground(drawable);


		messageList.setAdapter(adapter);

		// When opened from a notification, the back and close controls are hidden and only Done
		// can leave the screen.
		if (isNotification) {
			backTitleView.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
		}
		sendButton.setOnClickListener(this);

		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only input such as "   " trims to empty and keeps send disabled.
				if (s.toString().trim().isEmpty()) {
					sendButton.setEnabled(false);
				}
				else {
					sendButton.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		int colors[][] = new int[][] {
				new int[]{android.R.attr.state_enabled},
				new int[]{-android.R.attr.state_enabled},
		};

		int colorList[] = new int[]{
				ThemeConfig.getInstance().getHighlightColor(),
				Color.parseColor("#aaaaaa")
		};
		new ColorStateList(colors, colorList);
		return view;
	}

	private RatingBar ratingBar = null;
	TextView ratingLabel = null;
	HashMap<String, String> knownMessageTypes = null;


	/**
	 * Triggers a socket connection, waits until the connection is up
	 * and performs the given operation
	 */
	public void connect(final ConnectionListener listener) {
		// Called from onResume, from onClose to reconnect, and from publishMessage when the socket
		// is down. Each call uses the current webSocket field, so it must not be null when this
		// runs.
		webSocket.connect("wss://" + DCServerSettings.backupHostAddress, new Wamp.ConnectionHandler() {
			/**
			 * The listener is told first; the subscription needs a non-null webSocket.
			 */
			@Override
			public void onOpen() {
				listener.onConnected();
				if (webSocket != null) {
					Log.i("Topic-Id", PreferenceStore.getTopicId(activity));
					// Subscribes to topicId, handling each event below.
					webSocket.subscribe(topicId, DCMessageBO.class, new Wamp.EventHandler() {
						@Override
						public void onEvent(Object obj) {
							// parseMessage returns null for any event it can't read, and the check
							// below drops that case.
							DCMessageBO dcmessagebo = parseMessage(obj.toString());
							// Null results, type 100, and types that aren't a knownMessageTypes key are
							// dropped.
							if (dcmessagebo != null && dcmessagebo.getType() != 100 && knownMessageTypes.containsKey("" + dcmessagebo.getType())) {
								if (dcmessagebo.getType() == 600) {
									// Type 600 resets the conversation and is not added to pendingMessages.
									resetConversation();
								} else {
									// The message is recorded before the refresh calls that follow.
									pendingMessages.add(dcmessagebo);
									// onMessageReceived runs before the message is stored, so
									// isAlreadyExists compares it against what was listed before
									// this event.
									onMessageReceived(dcmessagebo);
									Log.i("Pending messages ", dcmessagebo.getType() + "  " + dcmessagebo.getDeviceUdid());
									// storeSinglePending stores the queue only when this event is
									// its only entry; storeMessage ends in processPending, which
									// keeps storing whatever is still queued.
									storeSinglePending();
									refreshMessages();
								}
							}
						}
					});
					// The missed messages are asked for only when a last message time is stored.
					if (!PreferenceStore.getLastMessageTime(activity).isEmpty()) {
						requestMissedMessages();
					}
				}
			}

			/**
			 * Reconnects only while isConnected is true.
			 */
			@Override
			public void onClose() {
				if (isConnected) {
					connect(new ConnectionListener() {
						@Override
						public void onConnected() {
						}
					});
				}
			}
		});
	}

	public void onClick(View v) {
		// Dispatches on the clicked view's id: header buttons, the send button and the per-message
		// buttons whose tag holds their DCMessageBO.
		super.onClick(v);
		if (v.getId() == AppResources.Ids.closeButton || v.getId() == AppResources.Ids.backButton) {
			// Close and back disconnect first and finish with result 2; Done does the same with
			// result 1.
			disconnect();
			activity.setResult(2);
			activity.finish();
		}
		else if (v.getId() == AppResources.Ids.doneButton) {
			disconnect();
			activity.setResult(1);
			activity.finish();
		}
		else if (v.getId() == AppResources.Ids.sendButton) {
			// Type 1 is a plain text message. The two -1 statuses leave those fields out of the
			// payload, and the empty hash makes publishMessage generate one.
			publishMessage(1, "","", messageInput.getText().toString(), -1, -1, "");
			messageInput.setText("");
		}
		else if (v.getId() == AppResources.Ids.acceptReviewButton) {
			final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
			// Opens the store page for this app through the market scheme before the review is
			// marked as accepted.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			DCMessageBO messageBO = (DCMessageBO) v.getTag();
			// The request is marked accepted and saved locally, then published as type 5 with
			// review status 1.
			messageBO.setReviewRequestStatus(1);
			messageBO.save();
			publishMessage(5, "", "", "Accepted review request", 1, -1, "");
			adapter.notifyDataSetChanged();
		}
		else if (v.getId() == AppResources.Ids.attachImageButton) {
			DCMessageBO messageBO = (DCMessageBO) v.getTag();
			// Remembers which message asked for an image so that onActivityResult, called with
			// request code 1, can attach the picked image to it.
			selectedMessage = messageBO;
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoPickerIntent, imageRequestCode);
		}
		else if (v.getId() == AppResources.Ids.newConversationButton){
				((DCSupportActivity)activity).showFragment(new IssueFormFragment(), AppResources.Ids.fragmentContainer, "NewConversation");
		}
		else if (v.getId() == AppResources.Ids.changeImageButton) {
			DCMessageBO messageBO = (DCMessageBO) v.getTag();
			// Same picker as attach, but request code 2 makes onActivityResult replace the
			// message's image path instead of adding a new message.
			selectedMessage = messageBO;
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoPickerIntent, reviewImageRequestCode);
		}
		else if (v.getId() == AppResources.Ids.sendImageButton) {
			final DCMessageBO messageBO = (DCMessageBO) v.getTag();
			progressDialog = DialogUtils.showProgressDialog(activity,"Sending image...");
			// Uploads the file at the message's stored image path, which onActivityResult set from
			// the picker result.
			SupportRepository.getInstance().uploadImage(activity, messageBO.getImgUrl(), DCServerSettings.uploadImagePath, new ImageUploadListener() {
				@Override
				public void onSuccess(String url) {
					// Copies the image URL to every listed message with an equal local message text. A null on
					// either side never matches.
					messageBO.markImageRequested();
					for (int i = 0; i < messages.size(); i++) {
						DCMessageBO listedMessage = messages.get(i);
						if (messageBO.getLocalMessage() != null && listedMessage.getLocalMessage() != null && messageBO.getLocalMessage().equals(listedMessage.getLocalMessage())) {
							listedMessage.setImgUrl(messageBO.getImgUrl());
							listedMessage.save();
						}
					}
					messageBO.save();
					// The URL is published before the progress dialog closes and the list refreshes.
					publishImageMessage(url);
					DialogUtils.cancelProgressDialog(progressDialog);
					refreshMessages();
				}

				@Override
				public void onFailure(String reason) {
					// On failure nothing is saved; the progress dialog closes and the reason is shown.
					DialogUtils.cancelProgressDialog(progressDialog);
					DialogUtils.showMessageDialog(activity, reason);
				}
			});
		}
		else if (v.getId() == AppResources.Ids.showDialogButton) {
			ThemedDialog dialog = new ThemedDialog(activity);
			dialog.show();
		}
		else if (v.getId() == AppResources.Ids.acceptSolutionButton) {
			// Publishes a type 7 with accept status 1, then resetConversation unsubscribes and
			// clears the stored messages, topic id and last message time.
			DCMessageBO messageBO = (DCMessageBO) v.getTag();
			publishMessage(7, "","", "", -1, 1, "");
			messageBO.setAcceptSolutionStatus(1);
			resetConversation();
		}
		else if (v.getId() == AppResources.Ids.retryButton) {
			// Without a network nothing happens: the message keeps its old status and nothing is
			// published.
			if (CommonUtils.isNetworkAvailable(activity)) {
				final DCMessageBO messageBO = (DCMessageBO) v.getTag();
				// The message is marked as sent with a new time and saved before republishing;
				// that new time is passed as messageDate, so the published copy carries it.
				messageBO.setSentStatus(1);
				messageBO.setDateTime(DateUtils.getInstance().getCurrentDateTime());
				messageBO.save();
				ImageView imageView = (ImageView) v;
				Animation rotate = AnimationUtils.loadAnimation(activity, AppResources.Anims.rotate);
				rotate.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						refreshMessages();
					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						// Republishes with the original type, image, text, statuses and hash.
						// Because the hash is the same, isAlreadyExists finds the stored copy of a
						// message with text, and it isn't listed twice.
						publishMessage(messageBO.getType(), messageBO.getImgUrl(), messageBO.getDateTime(),
								messageBO.getText(), messageBO.getReviewRequestStatus(), messageBO.getAcceptSolutionStatus(), messageBO.getMessageHash());
						refreshMessages();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				imageView.startAnimation(rotate);
			}
		}
		else if (v.getId() == AppResources.Ids.rejectSolutionButton) {
			DCMessageBO messageBO = (DCMessageBO) v.getTag();
			// A type 7 with accept status 0 reports the rejection; the solution message is then
			// removed from the list and the database.
			publishMessage(7, "","", "", -1, 0, "");
			messages.remove(messageBO);
			messageBO.delete();
			refreshMessages();
		}
		else if (v.getId() == AppResources.Ids.faqLinkButton) {
			DCMessageBO messageBO = (DCMessageBO) v.getTag();
			// The FAQ id comes from parseMessage, which sets it only for type 200 messages.
			DevContactAPI.getInstance().showFaq(activity, messageBO.getFaqId());
		}
	}

	/**
	 * Clears the row click listeners, unsubscribes from the topic, shows the empty view and calls
	 * deleteAllMessages. Saving an empty topic id and last message time means no missed messages
	 * are requested on the next connect. It calls unsubscribe on webSocket, so it must run while a
	 * connection object exists.
	 */
	final void resetConversation() {
		adapter.clearClickListener();
		adapter.notifyDataSetChanged();
		webSocket.unsubscribe();
		emptyLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
		FaqDbHandler.getInstance().deleteAllMessages();
		PreferenceStore.getInstance().saveTopicId(activity, "");
		PreferenceStore.getInstance().saveLastMessageTime(activity, "");
	}

	/**
	 * Returns true at the first listed message that matches, and every rule needs both texts to be
	 * non-null. A match is one of three things: equal non-empty hashes after trimming, unless the
	 * incoming text is "Image selected"; an incoming type 1 with sent status -1 and the same type,
	 * text and time; or both device ids set with equal hashes, text and local message. For
	 * example, "Hi" with hash "abc" matches a listed "Hi" with hash " abc ".
	 */
	private boolean isAlreadyExists(DCMessageBO messageBO) {
		boolean isAlreadyExists = false;
		Log.i("isAlreadyExists      ", messageBO.getType()+"     "+messageBO.getText() + "    "+
		messageBO.getDateTime() + "    "+messageBO.getSentStatus());
		// A null list is replaced by an empty one, so the loop finds nothing and the method
		// returns false.
		if (messages == null) {
			messages = new ArrayList<>();
		}
		for (int i = 0; i < messages.size(); i++) {
			DCMessageBO bo = messages.get(i);
			boolean exists = false;
			if (messageBO.getText() != null && bo.getText() != null) {
				// The image placeholder made in onActivityResult copies the hash of the message
				// that asked for it. Skipping the hash rule for "Image selected" keeps the
				// placeholder from being taken as a copy of that message.
				if (!messageBO.getText().equals("Image selected") && messageBO.getMessageHash() != null
						&& bo.getMessageHash() != null && !messageBO.getMessageHash().isEmpty()
						&& !bo.getMessageHash().isEmpty() && messageBO.getMessageHash().trim().equals(bo.getMessageHash().trim())) {

					exists = true;
				}
				else {
					if (messageBO.getType() == 1 && messageBO.getType() == bo.getType()
							&& messageBO.getSentStatus() == -1
							&& messageBO.getText().trim().equals(bo.getText().trim())
							&& messageBO.getDateTime().trim().equals(bo.getDateTime().trim())) {
						exists = true;
						Log.i("isAlreadyExists      ", "true1");
					}
					else if (bo.getDeviceUdid() != null && messageBO.getDeviceUdid() != null
							&& bo.getMessageHash() != null && messageBO.getMessageHash() != null
							&& bo.getMessageHash().equals(messageBO.getMessageHash())
							&& messageBO.getText().trim().equals(bo.getText().trim())
							&& messageBO.getLocalMessage().equals(bo.getLocalMessage())) {
						exists = true;
						Log.i("isAlreadyExists      ", "true2");
					}
				}
			}

			if (exists) {
				isAlreadyExists = true;
				return isAlreadyExists;
			}
		}
		Log.i("isAlreadyExists      ", "false");
		return isAlreadyExists;
	}

	public void close() {
		disconnect();
	}

	public final void onMessageReceived(DCMessageBO message) {
		// The message time is saved as the last message time when the device id is missing or
		// empty, or when the message is not already listed. requestMissedMessages sends that time
		// on the next connect.
		if (message.getDeviceUdid() == null || message.getDeviceUdid().isEmpty() || !isAlreadyExists(message)) {
			PreferenceStore.getInstance().saveLastMessageTime(activity, message.getDateTime());
		}
	}

	/**
	 * Expects a JSON array that holds an integer, a string, and then a string that itself contains
	 * a JSON object with the message fields. The first two values are read and thrown away. Any
	 * exception, from a wrong shape, bad JSON or a non-numeric type, gives null.
	 */
	private static DCMessageBO parseMessage(String message) {
		DCMessageBO messageBO = null;

		JsonReader reader = new JsonReader(new StringReader(message));
		try {
			reader.beginArray();
			reader.nextInt();
			reader.nextString();

			String data = reader.nextString();
			JSONObject json = new JSONObject(data);
			for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// JSON nulls become "", so the string getters return "" and the "" checks below
				// skip the numeric fields.
				if (json.isNull(key)) json.put(key, "");
			}

			messageBO = new DCMessageBO();

			if (json.has("messageText") && json.get("messageText") != null) {
				messageBO.setText(json.getString("messageText"));
			}
			if (json.has("img_url") && json.get("img_url") != null) {
				messageBO.setImgUrl(json.getString("img_url"));
			}

			if (json.has("msg_date_time") && json.get("msg_date_time") != null) {
				messageBO.setDateTime(json.getString("msg_date_time"));
			}

			if (json.has("device_udid") && json.get("device_udid") != null) {
				messageBO.setDeviceUdid(json.getString("device_udid"));
			}

			if (json.has("topic_id") && json.get("topic_id") != null) {
				String topicId = json.getString("topic_id");
				// Topic ids are given the "topic-" prefix unless they already contain it, so "42"
				// becomes "topic-42".
				if (topicId != null && !topicId.contains("topic-")) {
					topicId = "topic-"+topicId;
				}
				messageBO.setTopicId(topicId);
			}

			if (json.has("app_id") && json.get("app_id") != null) {
				// app_id goes into the local image url field and app_key into the local time
				// field, the same mapping publishMessage uses for its local copy.
				messageBO.setLocalImageUrl(json.getString("app_id"));
			}

			if (json.has("app_key") && json.get("app_key") != null) {
				messageBO.setLocalTime(json.getString("app_key"));
			}

			if (json.has("message_type") && json.get("message_type") != null
					&& !json.get("message_type").equals("")) {
				messageBO.setMessageType(json.getInt("message_type"));
			}
			// Type 200 needs a faqId key; if it is missing, json.get throws and the whole message
			// parses to null.
			if (messageBO.getType() == 200) {
				messageBO.setFaqId(json.get("faqId").toString());
			}

			if (json.has("message_hash") && json.get("message_hash") != null) {
				messageBO.setMessageHash(json.getString("message_hash"));
			}

			if (json.has("issue_conversation_id") && json.get("issue_conversation_id") != null) {
				// issue_conversation_id is kept as the local message, which isAlreadyExists and
				// the image upload success path compare.
				messageBO.setLocalMessage(json.getString("issue_conversation_id"));
			}

			if (json.has("accept_solution_status") && json.get("accept_solution_status") != null
					&& !json.get("accept_solution_status").equals("")) {
				messageBO.setAcceptSolutionStatus(json.getInt("accept_solution_status"));
			}

			if (json.has("review_request_status") && json.get("review_request_status") != null
					&& !json.get("review_request_status").equals("")) {
				messageBO.setReviewRequestStatus(json.getInt("review_request_status"));
			}
		}
		catch (Exception exp) {
			exp.printStackTrace();
			messageBO = null;
		}

		return messageBO;
	}

	public void onPause() {
		super.onPause();
		// The socket only exists between onResume and onPause; each resume builds a new
		// WampConnection.
		disconnect();
	}

	public void onResume() {
		super.onResume();
		webSocket = new WampConnection();
		connect(new ConnectionListener() {
			@Override
			public void onConnected() {
			}
		});
	}

	private void disconnect() {
		if (webSocket != null) {
			// isConnected is cleared before the socket closes so that the onClose handler does not
			// start a reconnect. Setting webSocket to null makes a second call skip this block.
			isConnected = false;
			webSocket.unsubscribe();
			webSocket.disconnect();
			webSocket = null;
		}
		if (connectionReceiver != null) {
			getActivity().unregisterReceiver(connectionReceiver);
		}
	}

	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		Bundle args = getArguments();
		if (args != null) {
			// getString returns null when the key is missing, so the back title can be null when
			// arguments exist without it; without arguments it is "Back".
			backButtonTitle = args.getString("backButtonTitle");
			isNotification = args.getBoolean("notification");
		}
		else {
			backButtonTitle = "Back";
		}
	}

	/**
	 * Stores the message received from the server or a message about to be sent, on to the
	 * local database and refreshes the list view
	 */
	final void storeMessage(DCMessageBO message) {
		// Types 8, 3 and 7 are never saved or listed; only the pending queue is advanced.
		if (message.getType() == 8 ||
				message.getType() == 3 || message.getType() == 7) {
			processPending(message);
		}
		else if (isAlreadyExists(message)) {
			processPending(message);
		}
		else {
			// A new type 6 replaces the first earlier type 6 found, both in the database and in
			// the list.
			if (message.getType() == 6) {
				for (int i = 0; i < messages.size(); i++) {
					DCMessageBO messageBO = messages.get(i);
					if (messageBO.getType() == 6) {
						messageBO.delete();
						messages.remove(messageBO);
						break;
					}
				}
			}
			// A new message is saved to the database, then appended to the list the adapter shows.
			FaqDbHandler.getInstance().saveMessage(message);
			messages.add(message);

			// remove matching pending message
			processPending(message);

			// refresh list
			refreshMessages();
		}
	}

	// Stores the queued message when it is the only one waiting
	private void storeSinglePending() {
		if (pendingMessages.size() == 1) {
			storeMessage(pendingMessages.get(0));
		}
	}

	// Asks the server for the messages since the last stored message time
	private void requestMissedMessages() {
		Log.i("Last conversation", PreferenceStore.getInstance().getLastMessageTime(activity));
		// A type 8 carries the last message time as its date; storeMessage does not list type 8
		// locally.
		publishMessage(8, "", PreferenceStore.getInstance().getLastMessageTime(activity), "", -1, -1, "");
	}

	private void publishImageMessage(String imageUrl) {
		// Publishes the uploaded URL as type 3, which storeMessage does not list locally.
		publishMessage(3, imageUrl, "", "", -1, -1, "");
	}

	/**
	 * Builds the JSON payload and a matching DCMessageBO with the same date, device, topic, hash,
	 * type, text and statuses. A review status is included only when it is above 0, and an accept
	 * status only when it is 0 or more, so -1 leaves either out. An empty date uses the current
	 * time.
	 */
	final void publishMessage(
			final int type,final String imgUrl,
								final String messageDate,
								final String message,
								final int reviewStatus,
								final int acceptStatus,
								final String messageHash) {
		Log.i("Publish Message ", message);
		final JSONObject pubMessage = new JSONObject();
		final DCMessageBO dcMessageBO = new DCMessageBO();
		try {
			if (messageDate == null || messageDate.isEmpty()) {
				pubMessage.put("msg_date_time", DateUtils.getInstance().getCurrentDateTime());
				dcMessageBO.setDateTime(DateUtils.getInstance().getCurrentDateTime());
			}
			else {
				pubMessage.put("msg_date_time", messageDate);
				dcMessageBO.setDateTime(messageDate);
			}

			pubMessage.put("device_udid", PreferenceStore.getInstance().getUdid(activity));
			dcMessageBO.setDeviceUdid(PreferenceStore.getInstance().getUdid(activity));

			pubMessage.put("app_id", DCConstants.appId);
			dcMessageBO.setLocalImageUrl(DCConstants.appId);

			pubMessage.put("topic_id", topicId);
			dcMessageBO.setTopicId(topicId);

			pubMessage.put("app_key", DCConstants.appKey);
			pubMessage.put("device_system_type", "android");
			dcMessageBO.setLocalTime(DCConstants.appKey);

			if (imgUrl != null && !imgUrl.isEmpty()) {
				pubMessage.put("img_url", imgUrl);
				dcMessageBO.setImgUrl(imgUrl);
			}

			String hash;
			// Callers pass "" instead of null to get a new random hash from hashCharset; retry
			// passes the stored hash to keep it.
			if (messageHash.isEmpty()) {
				hash = CommonUtils.randomString(hashCharset);
			}
			else {
				hash = messageHash;
			}
			pubMessage.put("message_hash", hash);
			dcMessageBO.setMessageHash(hash);

			pubMessage.put("message_type", type);
			dcMessageBO.setMessageType(type);

			if (message != null && !message.isEmpty()) {
				pubMessage.put("messageText", message);
				dcMessageBO.setText(message);
			}

			if (reviewStatus > 0) {
				pubMessage.put("review_request_status", reviewStatus);
				dcMessageBO.setReviewRequestStatus(reviewStatus);
			}

			if (acceptStatus >= 0) {
				pubMessage.put("accept_solution_status", acceptStatus);
				dcMessageBO.setAcceptSolutionStatus(acceptStatus);
			}

			// The sent status follows network availability at the time of the call, before any
			// publish is tried.
			if (CommonUtils.isNetworkAvailable(activity)) {
				dcMessageBO.setSentStatus(1);
			}
			else {
				dcMessageBO.setSentStatus(0);
			}

			pubMessage.put("src", "android");
			pubMessage.put("device_id ", PreferenceStore.getInstance().getDeviceId(activity));

			// The local copy is stored before sending, so it is listed even when the publish waits
			// for a reconnect.
			storeMessage(dcMessageBO);

			if (webSocket.isConnected()) {
				webSocket.publish(topicId, pubMessage.toString());
			}
			else {
				// While the socket is down the copy is marked unsent and a connect is started; its
				// listener publishes once the connection opens.
				dcMessageBO.setSentStatus(0);
				connect(new ConnectionListener() {
					@Override
					public void onConnected() {
						// Sent status is set to 1 before the payload goes to topicId.
						dcMessageBO.setSentStatus(1);
						webSocket.publish(topicId, pubMessage.toString());
					}
				});
			}
		}
		catch (Exception e) {
			// Exceptions are only printed; any storing that already ran stays done.
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch(requestCode) {
			// These cases match imageRequestCode and reviewImageRequestCode. A cancelled pick or a
			// missing intent changes nothing.
			case 1:
			case 2:
				if(resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
					Uri uri = imageReturnedIntent.getData();
					String path = CommonUtils.getPathFromUri(activity, uri);

					if (requestCode == 1) {
						// Adds a local type -3 "Image selected" entry with the picked file path,
						// tied to the requesting message by its hash and local message; the
						// requesting message keeps the content URI string.
						DCMessageBO imgMessage = new DCMessageBO();
						imgMessage.setMessageType(-3);
						imgMessage.setImgUrl(path);
						imgMessage.setText("Image selected");
						imgMessage.setMessageHash(selectedMessage.getMessageHash());
						imgMessage.setDateTime(DateUtils.getInstance().getCurrentDateTime());
						imgMessage.setLocalMessage(selectedMessage.getLocalMessage());
						imgMessage.setTopicId(topicId);
						selectedMessage.setImgUrl(uri.toString());
						storeMessage(imgMessage);
						selectedMessage.save();
					}
					else {
						// For a change request, the requesting message's image path is replaced in
						// place.
						selectedMessage.setImgUrl(path);
						selectedMessage.save();
					}
					refreshMessages();
				}
		}
	}

	final void refreshMessages() {
		// Posts to the UI thread so that socket and upload callbacks can call it; it hides the
		// progress view and redraws the list.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressLayout.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void processPending(DCMessageBO message) {
		// Removes the message just handled, then stores the newest entry still queued. That
		// storeMessage ends here again, so the queue is worked off from its end: with [A, B],
		// storing A removes A and stores B, which leaves [].
		pendingMessages.remove(message);
		if (pendingMessages.size() > 0) {
			message = pendingMessages.get(pendingMessages.size() - 1);
			storeMessage(message);
		}
	}
}
