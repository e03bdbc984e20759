/*
 * Groups the generated resource ids by kind into nested holders, and each field copies one id when
 * its holder class initializes. The fragments use these fields to reach views and resources:
 * Layouts go to inflate, Ids go to findViewById and to the id tests in click handlers, and Anims
 * go to overridePendingTransition. A click handler compares a view's id with these fields, so
 * pointing a field at another id changes which branch that view takes.
 */
package com.obroria.devcontact;

// Ids has a field named R, which hides the class R inside it, so it names the ids through R.id.
import com.obroria.devcontact.R.id;

/**
 * The resource ids the SDK uses, by the names its screens know them under. Where two names stand
 * for one resource (a row's button and the fragment's click branch for it), both give the same id.
 */
public final class AppResources {
    /**
     * Each id here is given to inflate. For example, FaqSearchListFragment inflates faqSearchList
     * and FaqSectionListFragment inflates fragmentSectionList. Every Ids value those fragments
     * look up must exist in the inflated layout, or findViewById returns null and the styling
     * calls after it throw.
     */
    public static final class Layouts {
        public static final int activityLayout = R.layout.dc_activity_layout;
        public static final int faqItemLayout = R.layout.dc_faq_item_layout;
        public static final int fragmentSectionList = R.layout.dc_fragment_section_list;
        public static final int faqSearchList = R.layout.dc_faq_search_list;
        public static final int l = R.layout.l;
        public static final int m = R.layout.m;
        public static final int newIssueForm = R.layout.dc_new_issue_form;
        public static final int conversationFragment = R.layout.dc_conversation_fragment;
        public static final int pendingMessageLayout = R.layout.dc_pending_message_layout;
        public static final int messageLayout = R.layout.dc_message_layout;
        public static final int actionLayout = R.layout.dc_action_layout;
        public static final int reviewLayout = R.layout.dc_review_layout;
        public static final int emptyLayout = R.layout.dc_empty_layout;
        public static final int acceptLayout = R.layout.dc_accept_layout;
        public static final int imageLayout = R.layout.dc_image_layout;
        public static final int faqMessageLayout = R.layout.dc_faq_message_layout;
        public static final int footerLayout = R.layout.dc_footer_layout;
        public static final int dialogLayout = R.layout.dc_dialog_layout;
    }

    /**
     * Several fields share one id with another field. An id test against either name matches the
     * same view, and a switch over these values could not list both names as separate cases.
     */
    public static final class Ids {
        /**
         * The fragments pass this as the container when DCFaqsActivity.showFragment swaps in a
         * list or detail fragment.
         */
        public static final int fragmentContainer = id.fragmentContainer;
        public static final int Q = id.fragmentContainer;
        public static final int faqTitle = id.faqTitle;
        // FAQ list of a section (layout m) and one FAQ (layout l)
        public static final int a = id.a;
        public static final int c = id.c;
        public static final int f = id.f;
        public static final int g = id.g;
        public static final int i = id.i;
        public static final int q = id.q;
        public static final int v = id.v;
        public static final int B = id.B;
        public static final int L = id.L;
        public static final int R = id.R;
        public static final int S = id.S;
        public static final int W = id.W;
        public static final int Y = id.Y;
        public static final int ah = id.ah;
        public static final int ai = id.ai;
        // FAQ home and all FAQs
        public static final int sectionList = id.sectionList;
        public static final int faqList = id.faqList;
        public static final int searchResultList = id.searchResultList;
        public static final int listLayout = id.listLayout;
        public static final int searchLayout = id.searchLayout;
        public static final int contentLayout = id.contentLayout;
        public static final int backgroundLayout = id.backgroundLayout;
        /**
         * FaqSectionListFragment treats a click on this id, like a click on searchIcon, as closing
         * the host activity.
         */
        public static final int searchButton = id.searchButton;
        public static final int searchOpenButton = id.searchOpenButton;
        public static final int searchBar = id.searchBar;
        public static final int searchInput = id.searchInput;
        public static final int searchIcon = id.searchIcon;
        /**
         * FaqSearchListViews binds this id to its field named searchIcon, and its text watcher
         * shows that view only while the search input is empty.
         */
        public static final int searchHintIcon = id.searchHintIcon;
        public static final int searchCancelIcon = id.searchCancelIcon;
        /**
         * clearIcon and clearSearchIcon are separate ids. FaqSectionListFragment clears the search
         * text on clearIcon, and FaqSearchListFragment clears it on clearSearchIcon.
         */
        public static final int clearIcon = id.clearIcon;
        public static final int clearSearchIcon = id.clearSearchIcon;
        public static final int closeIcon = id.closeIcon;
        public static final int backIcon = id.backIcon;
        public static final int errorIcon = id.errorIcon;
        public static final int loadingIndicator = id.loadingIndicator;
        public static final int progressBar = id.progressBar;
        public static final int titleText = id.titleText;
        public static final int subtitleText = id.subtitleText;
        public static final int headerText = id.headerText;
        public static final int emptyText = id.emptyText;
        public static final int resultLabel = id.resultLabel;
        public static final int contactButton = id.contactButton;
        public static final int supportButton = id.supportButton;
        /**
         * FaqSearchListViews binds this id as its backButton, and FaqSearchListFragment closes the
         * screen on it just as it does on backIcon.
         */
        public static final int headerLeftButton = id.headerLeftButton;
        /**
         * FaqSearchListViews binds this id as contactButton. A click opens DCSupportActivity like
         * supportButton does, and both are hidden when contact-us is disabled.
         */
        public static final int headerRightButton = id.headerRightButton;
        public static final int toolbarLayout = id.toolbarLayout;
        public static final int headerLayout = id.headerLayout;
        public static final int footerLayout = id.footerLayout;
        public static final int topDivider = id.topDivider;
        public static final int bottomDivider = id.bottomDivider;
        // New issue form
        public static final int nameInput = id.nameInput;
        public static final int emailInput = id.emailInput;
        public static final int descriptionInput = id.descriptionInput;
        public static final int inputDivider = id.inputDivider;
        // Conversation
        public static final int doneButton = id.doneButton;
        public static final int backButton = id.backButton;
        public static final int closeButton = id.closeButton;
        public static final int newConversationButton = id.newConversationButton;
        public static final int messageList = id.messageList;
        public static final int ratingLabel = id.ratingLabel;
        public static final int ratingBar = id.ratingBar;
        public static final int sendButton = id.sendButton;
        public static final int messageInput = id.messageInput;
        public static final int progressLayout = id.progressLayout;
        public static final int emptyLayout = id.emptyLayout;
        public static final int inputLayout = id.inputLayout;
        // Conversation rows, and the fragment's names for their buttons
        public static final int messageText = id.messageText;
        public static final int timeText = id.timeText;
        public static final int dateHeaderView = id.dateHeaderView;
        public static final int userLabelView = id.userLabelView;
        public static final int attachmentImage = id.attachmentImage;
        /**
         * retryButton reads the same id as attachmentImage, so a handler testing retryButton also
         * fires for the view bound as attachmentImage. Changing either line alone separates the
         * two names.
         */
        public static final int retryButton = id.attachmentImage;
        public static final int positiveButton = id.positiveButton;
        /**
         * attachImageButton and positiveButton stay one id. Each later pair below follows the same
         * pattern, so update both lines of a pair together.
         */
        public static final int attachImageButton = id.positiveButton;
        public static final int negativeButton = id.negativeButton;
        public static final int actionRow = id.actionRow;
        public static final int actionDivider = id.actionDivider;
        public static final int actionsContainer = id.actionsContainer;
        public static final int dividerView = id.dividerView;
        public static final int reviewButton = id.reviewButton;
        public static final int acceptReviewButton = id.reviewButton;
        public static final int primaryButton = id.primaryButton;
        public static final int acceptSolutionButton = id.primaryButton;
        public static final int secondaryButton = id.secondaryButton;
        public static final int rejectSolutionButton = id.secondaryButton;
        public static final int messageImage = id.messageImage;
        public static final int imageStatusView = id.imageStatusView;
        public static final int imageActions = id.imageActions;
        public static final int imageAcceptButton = id.imageAcceptButton;
        /**
         * A click on the image row's accept view is seen under sendImageButton, and a click on its
         * reject view is seen under changeImageButton.
         */
        public static final int sendImageButton = id.imageAcceptButton;
        public static final int imageRejectButton = id.imageRejectButton;
        public static final int changeImageButton = id.imageRejectButton;
        public static final int viewFaqButton = id.viewFaqButton;
        public static final int faqLinkButton = id.viewFaqButton;
        public static final int footerButton = id.footerButton;
        /**
         * showDialogButton shares footerButton's id, so a click on the footer row's button is seen
         * under showDialogButton.
         */
        public static final int showDialogButton = id.footerButton;
        // Themed dialog
        public static final int confirmButton = id.confirmButton;
        public static final int cancelButton = id.cancelButton;
    }

    /**
     * The fragments pass closeEnter and closeExit to overridePendingTransition when they finish
     * the host activity, and openEnter and openExit when they start DCSupportActivity. Each of
     * these four names gives the same resource as another field.
     */
    public static final class Anims {
        public static final int enterAnim = R.anim.dc_enter_anim;
        public static final int exitAnim = R.anim.dc_exit_anim;
        public static final int popEnterAnim = R.anim.dc_pop_enter_anim;
        public static final int newIntentAnim = R.anim.dc_new_intent_anim;
        public static final int closeEnterAnim = R.anim.dc_close_enter_anim;
        public static final int closeEnter = R.anim.dc_close_enter_anim;
        public static final int closeExitAnim = R.anim.dc_close_exit_anim;
        public static final int closeExit = R.anim.dc_close_exit_anim;
        public static final int f = R.anim.f;
        public static final int openEnter = R.anim.f;
        public static final int h = R.anim.h;
        public static final int openExit = R.anim.h;
        public static final int itemEnterAnimation = R.anim.dc_item_enter_animation;
        public static final int rotate = R.anim.dc_rotate;
    }

    public static final class ColorIds {
        public static final int dateHeaderTextColor = R.color.dc_date_header_text_color;
    }

    public static final class DrawableIds {
        public static final int notificationIcon = R.drawable.dc_notification_icon;
    }

    public static final class MenuRes {
        public static final int faqsMenu = R.menu.dc_faqs_menu;
    }

    public static final class RawIds {
        public static final int notificationSound = R.raw.dc_notification_sound;
    }

    /**
     * app_name, like dialogTheme below, has no dc_ prefix. Any other resource of that name and
     * type in the build therefore shares this id.
     */
    public static final class StringIds {
        public static final int appName = R.string.app_name;
    }

    public static final class StyleIds {
        public static final int dialogTheme = R.style.dialogTheme;
    }
}
