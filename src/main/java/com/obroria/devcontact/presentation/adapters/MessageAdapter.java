/*
 * Renders a chat-like list of DCMessageBO items, choosing a layout for each message type code.
 * Each row's buttons, image or attachment are wired to one shared click listener, which gets the
 * message from the view's tag. Colors come from ThemeConfig through three helpers that wrap a flat
 * color in a rounded StateListDrawable. After the type-specific part, the row gets a formatted
 * time, a date header when its day differs from the previous message's, and an enter animation.
 */
package com.obroria.devcontact.presentation.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.DateUtils;
import com.obroria.devcontact.model.util.PreferenceStore;

import java.text.ParseException;
import java.util.ArrayList;

public final class MessageAdapter extends ArrayAdapter {

	/**
	 * The list is not passed to the ArrayAdapter superclass. getCount, getItem and getView read
	 * this list directly instead.
	 */
	private ArrayList<DCMessageBO> messages = null;
	private View.OnClickListener clickListener = null;
	private Context context = null;
	/**
	 * Read once in the constructor and shown on user-label rows. A later username change in
	 * PreferenceStore is not picked up by this adapter.
	 */
	private String userLabel = "";

	public MessageAdapter(Context context, ArrayList messages,
			View.OnClickListener clickListener) {
		super(context, AppResources.Layouts.messageLayout);
		this.messages = messages;
		this.context = context;
		this.clickListener = clickListener;
		PreferenceStore preferenceStore = PreferenceStore
				.getInstance();
		userLabel = preferenceStore.getUsername(this.context);
	}

	@Override
	public final int getCount() {
		return messages.size();
	}

	@Override
	public final Object getItem(int position) {
		return messages.get(position);
	}

	/**
	 * Sets the text color and gives the view a rounded background (25 px radius) for the enabled
	 * state. Both gradient stops are the same color, so the fill is flat.
	 */
	private static void applyTextStyle(int backgroundColor, int textColor,
			TextView view) {
		StateListDrawable states = new StateListDrawable();
		view.setTextColor(textColor);
		GradientDrawable enabledDrawable = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						backgroundColor, backgroundColor });
		enabledDrawable.setCornerRadius(25);
		states.addState(new int[] { android.R.attr.state_enabled },
				enabledDrawable);
		view.setBackground(states);
	}

	/**
	 * The same rounded flat background as applyTextStyle, for any view, leaving text color alone.
	 */
	private static void applyViewBackground(int backgroundColor, View view) {
		StateListDrawable states = new StateListDrawable();
		GradientDrawable enabledDrawable = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						backgroundColor, backgroundColor });
		enabledDrawable.setCornerRadius(25);
		states.addState(new int[] { android.R.attr.state_enabled },
				enabledDrawable);
		view.setBackground(states);
	}

	/**
	 * Enabled buttons are filled with white text. When pressed, the fill becomes zero-alpha, so
	 * only the 4 px outline in the same color remains.
	 */
	private static void applyButtonStyle(int backgroundColor, Button button) {
		StateListDrawable states = new StateListDrawable();
		button.setTextColor(Color.WHITE);
		GradientDrawable enabledDrawable = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						backgroundColor, backgroundColor });
		enabledDrawable.setStroke(4, backgroundColor);
		enabledDrawable.setCornerRadius(15);
		GradientDrawable pressedDrawable = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						Color.parseColor("#00000000"),
						Color.parseColor("#00000000") });
		pressedDrawable.setStroke(4, backgroundColor);
		pressedDrawable.setCornerRadius(15);
		// StateListDrawable uses the first state that matches, so pressed must be added before
		// enabled. In the other order, a pressed button that is also enabled would keep the filled
		// look.
		states.addState(new int[] { android.R.attr.state_pressed },
				pressedDrawable);
		states.addState(new int[] { android.R.attr.state_enabled },
				enabledDrawable);
		button.setBackground(states);
	}

	/**
	 * Rows built after this call get a null listener. Rows already built keep the listener they
	 * were given.
	 */
	public final void clearClickListener() {
		this.clickListener = null;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View messageItemView = null;
		DCMessageBO messageBO = messages.get(position);
		// Type 1 has three variants by sent status. Status -1 uses the pending layout, with dark
		// grey text on the separator color. Status 0 shows the attachment image wired to the
		// listener. Any other status hides the attachment.
		if (messageBO.getType() == 1) {
			if (messageBO.getSentStatus() == -1) {
				messageItemView = LayoutInflater.from(context).inflate(
						AppResources.Layouts.pendingMessageLayout, null);
				TextView messageView = (TextView) messageItemView
						.findViewById(AppResources.Ids.messageText);
				applyTextStyle(
						ThemeConfig.getInstance().getSeparatorColor(),
						Color.parseColor("#404040"), messageView);
			} else if (messageBO.getSentStatus() == 0) {
				messageItemView = LayoutInflater.from(context).inflate(
						AppResources.Layouts.messageLayout, null);
				ImageView attachmentView = (ImageView) messageItemView
						.findViewById(AppResources.Ids.attachmentImage);
				attachmentView.setVisibility(View.VISIBLE);
				// The tag carries the message so the shared listener can tell which row was
				// clicked. Every button below uses the same pattern.
				attachmentView.setTag(messageBO);
				attachmentView.setOnClickListener(clickListener);
				TextView messageView = (TextView) messageItemView
						.findViewById(AppResources.Ids.messageText);
				applyTextStyle(ThemeConfig.getInstance()
						.getPrimaryColor(), Color.WHITE, messageView);
				TextView userLabelView = (TextView) messageItemView
						.findViewById(AppResources.Ids.userLabelView);
				userLabelView.setText(userLabel);
			} else {
				messageItemView = LayoutInflater.from(context).inflate(
						AppResources.Layouts.messageLayout, null);
				ImageView attachmentView = (ImageView) messageItemView
						.findViewById(AppResources.Ids.attachmentImage);
				attachmentView.setVisibility(View.GONE);
				TextView messageView = (TextView) messageItemView
						.findViewById(AppResources.Ids.messageText);
				applyTextStyle(ThemeConfig.getInstance()
						.getPrimaryColor(), Color.WHITE, messageView);
				messageView = (TextView) messageItemView
						.findViewById(AppResources.Ids.messageText);
				messageView.setText(messageBO.getText());
				TextView userLabelView = (TextView) messageItemView
						.findViewById(AppResources.Ids.userLabelView);
				userLabelView.setText(userLabel);
			}
			// This runs for all three sent-status variants, so each gets the message text.
			TextView messageView = (TextView) messageItemView
					.findViewById(AppResources.Ids.messageText);
			messageView.setText(messageBO.getText());
		} else if (messageBO.getType() == 2) {
			messageItemView = LayoutInflater.from(context).inflate(
					AppResources.Layouts.actionLayout, null);
			// Positive and negative buttons appear only when the message has no image URL (null or
			// empty). With a URL, the action row and its divider are hidden.
			if (messageBO.getImgUrl() == null || messageBO.getImgUrl().isEmpty()) {
				Button positiveButton = (Button) messageItemView
						.findViewById(AppResources.Ids.positiveButton);
				Button negativeButton = (Button) messageItemView
						.findViewById(AppResources.Ids.negativeButton);
				positiveButton.setTag(messageBO);
				negativeButton.setTag(messageBO);
				positiveButton.setOnClickListener(clickListener);
				negativeButton.setOnClickListener(clickListener);
				int alertColor = ThemeConfig.getInstance()
						.getAlertColor();
				// The negative button gets alert-colored text on a background that is zero-alpha
				// in both the pressed and enabled states.
				StateListDrawable states = new StateListDrawable();

				negativeButton
						.setTextColor(alertColor);

				GradientDrawable enabledDrawable2 = new GradientDrawable(
						GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
								Color.parseColor("#00000000"),
								Color.parseColor("#00000000") });
				enabledDrawable2.setCornerRadius(15);
				GradientDrawable pressedDrawable2 = new GradientDrawable(
						GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
								Color.parseColor("#00000000"),
								Color.parseColor("#00000000") });
				pressedDrawable2.setCornerRadius(15);
				states.addState(new int[] { android.R.attr.state_pressed },
						pressedDrawable2);
				states.addState(new int[] { android.R.attr.state_enabled },
						enabledDrawable2);
				negativeButton.setBackground(states);
			} else {
				View actionRow = messageItemView
						.findViewById(AppResources.Ids.actionRow);
				actionRow.setVisibility(View.GONE);
				View actionDivider = messageItemView
						.findViewById(AppResources.Ids.actionDivider);
				actionDivider.setVisibility(View.GONE);
			}
			applyViewBackground(
					ThemeConfig.getInstance().getSeparatorColor(),
					messageItemView
							.findViewById(AppResources.Ids.actionsContainer));
		} else if (messageBO.getType() == 4) {
			messageItemView = LayoutInflater.from(context).inflate(
					AppResources.Layouts.reviewLayout, null);
			Button reviewButton = (Button) messageItemView
					.findViewById(AppResources.Ids.reviewButton);
			// The review button is live only while the review request status is 0. Any other
			// status hides it along with its divider.
			if (messageBO.getReviewRequestStatus() == 0) {
				reviewButton.setTag(messageBO);
				reviewButton.setOnClickListener(clickListener);
			} else {
				reviewButton.setVisibility(View.GONE);
				View actionDivider = messageItemView
						.findViewById(AppResources.Ids.actionDivider);
				actionDivider.setVisibility(View.GONE);
			}
			applyViewBackground(
					ThemeConfig.getInstance().getSeparatorColor(),
					messageItemView
							.findViewById(AppResources.Ids.dividerView));
		} else if (messageBO.getType() == 5) {
			messageItemView = LayoutInflater.from(context).inflate(
					AppResources.Layouts.emptyLayout, null);
		} else if (messageBO.getType() == 6) {
			messageItemView = LayoutInflater.from(context).inflate(
					AppResources.Layouts.acceptLayout, null);
			Button acceptButton = (Button) messageItemView
					.findViewById(AppResources.Ids.primaryButton);
			Button rejectButton = (Button) messageItemView
					.findViewById(AppResources.Ids.secondaryButton);
			TextView messageLabel = (TextView) messageItemView
					.findViewById(AppResources.Ids.messageText);
			rejectButton.setTag(messageBO);
			acceptButton.setTag(messageBO);

			acceptButton.setOnClickListener(clickListener);
			rejectButton.setOnClickListener(clickListener);
			// With accept-solution status 1, the row is still built and styled but hidden, and the
			// list is asked to redraw.
			if (messageBO.getAcceptSolutionStatus() == 1) {
				messageItemView.setVisibility(View.GONE);
				notifyDataSetChanged();
			}

			messageLabel.setTextColor(ThemeConfig.getInstance()
					.getTitleTextColor());
			messageItemView.setBackgroundColor(ThemeConfig.getInstance()
					.getTransparentColor());
			applyButtonStyle(ThemeConfig.getInstance()
					.getRatingColor(), acceptButton);
			applyButtonStyle(ThemeConfig.getInstance()
					.getDeleteColor(), rejectButton);
		} else if (messageBO.getType() == -3) {
			messageItemView = LayoutInflater.from(context).inflate(
					AppResources.Layouts.imageLayout, null);
			ImageView imageView = (ImageView) messageItemView
					.findViewById(AppResources.Ids.messageImage);
			// A null image URL leaves the image view unset.
			if (messageBO.getImgUrl() != null) {
				imageView.setImageURI(Uri.parse(messageBO.getImgUrl()));
			}
			// Image request status 1 hides the accept/reject row and shows the status view. Any
			// other value hides the status view and wires both buttons to the listener.
			if (messageBO.getImageRequestStatus() == 1) {
				View actionRow = messageItemView
						.findViewById(AppResources.Ids.actionRow);
				actionRow.setVisibility(View.GONE);
				View actionDivider = messageItemView
						.findViewById(AppResources.Ids.actionDivider);
				actionDivider.setVisibility(View.GONE);
				messageItemView.findViewById(
						AppResources.Ids.imageStatusView).setVisibility(
						View.VISIBLE);
			} else {
				messageItemView.findViewById(
						AppResources.Ids.imageStatusView).setVisibility(
						View.GONE);
				Button acceptImageButton = (Button) messageItemView
						.findViewById(AppResources.Ids.imageAcceptButton);
				Button rejectImageButton = (Button) messageItemView
						.findViewById(AppResources.Ids.imageRejectButton);
				acceptImageButton.setTag(messageBO);
				rejectImageButton.setTag(messageBO);
				acceptImageButton.setOnClickListener(clickListener);
				rejectImageButton.setOnClickListener(clickListener);
			}
			applyViewBackground(ThemeConfig.getInstance()
					.getPrimaryColor(),
					messageItemView.findViewById(AppResources.Ids.imageActions));
			TextView userLabelView = (TextView) messageItemView
					.findViewById(AppResources.Ids.userLabelView);
			userLabelView.setText(userLabel);
		} else if (messageBO.getType() == 200) {
			messageItemView = LayoutInflater.from(context).inflate(
					AppResources.Layouts.faqMessageLayout, null);
			TextView messageText = (TextView) messageItemView
					.findViewById(AppResources.Ids.messageText);
			// Empty text keeps the layout's own text. Otherwise a fixed line is appended, so
			// "Hello" shows as "Hello" with "Support has sent you a faq." on the next line.
			if (!messageBO.getText().isEmpty()) {
				messageText.setText(messageBO.getText()
						+ "\nSupport has sent you a faq.");
			}
			Button viewFaqButton = (Button) messageItemView
					.findViewById(AppResources.Ids.viewFaqButton);
			viewFaqButton.setTag(messageBO);
			viewFaqButton.setOnClickListener(clickListener);
			applyViewBackground(
					ThemeConfig.getInstance().getSeparatorColor(),
					messageItemView
							.findViewById(AppResources.Ids.dividerView));
		} else if (messageBO.getType() == 300) {
			messageItemView = LayoutInflater.from(context).inflate(
					AppResources.Layouts.footerLayout, null);
			Button footerButton = (Button) messageItemView
					.findViewById(AppResources.Ids.footerButton);
			footerButton.setTag(messageBO);
			footerButton.setOnClickListener(clickListener);
			applyViewBackground(
					ThemeConfig.getInstance().getSeparatorColor(),
					messageItemView
							.findViewById(AppResources.Ids.dividerView));
		}
		// The common tail for every type branch. It expects the chosen layout to contain timeText
		// and dateHeaderView.
		TextView timeText = (TextView) messageItemView
				.findViewById(AppResources.Ids.timeText);
		try {
			timeText.setText(DateUtils.formatTime(messageBO.getDateTime()));
			boolean showHeader = true;
			// The first row always shows a header. Row n shows one only when
			// DateUtils.isDifferentDay reports that rows n-1 and n fall on different days; two
			// messages on the same day share one header.
			if (position > 0) {
				DCMessageBO prevBO = messages.get(position - 1);
				showHeader = DateUtils.isDifferentDay(prevBO.getDateTime(),
						messageBO.getDateTime());
			}
			TextView dateHeaderView = (TextView) messageItemView
					.findViewById(AppResources.Ids.dateHeaderView);
			if (showHeader) {
				applyTextStyle(Color.WHITE,
						context.getResources().getColor(AppResources.ColorIds.dateHeaderTextColor),
						dateHeaderView);
				// The header shows the full date in the pattern "MMMM dd,yyyy", on a white rounded
				// background.
				dateHeaderView.setText(DateUtils.formatDate(
						messageBO.getDateTime(), "MMMM dd,yyyy"));
				dateHeaderView.setVisibility(View.VISIBLE);
			} else {
				dateHeaderView.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			// A date DateUtils cannot parse is only logged. The row is still returned and
			// animated, with time and header left as the layout had them at that point.
			e.printStackTrace();
		}
		// The animation plays each time a row is built, including rebuilds while scrolling, since
		// rows are always freshly inflated.
		messageItemView.startAnimation(AnimationUtils.loadAnimation(context,
				AppResources.Anims.itemEnterAnimation));
		return messageItemView;
	}

}
