/*
 * Collects integer ids under Java names: first literal integer constants whose names start with
 * drawable, then aliases copied from R.id. The literal groups are named by case (Upper, Lower), a
 * letter and an optional 0 or 1 suffix. Read together in value order they rise strictly, so no two
 * share a value. The aliases take whatever R.id holds, while the literals keep their numbers even
 * if R is rebuilt with different ones. Only static final values appear, so there is no state and
 * no call order.
 */
package app.resources;

import com.fennevan.npsale.R;

/**
 * Each literal field is a compile-time constant, so Java copies its value into every class that
 * reads it. A number changed here reaches those classes only after they are recompiled too.
 */
public final class DrawableIds {

    /**
     * The twenty-six Upper fields, A to Z, rise in letter order. From A at 2131231025 each value
     * is one above the last, up to L at 2131231036.
     */
    public static final int drawableUpperA = 2131231025;
    public static final int drawableUpperB = 2131231026;
    public static final int drawableUpperC = 2131231027;
    public static final int drawableUpperD = 2131231028;
    public static final int drawableUpperE = 2131231029;
    public static final int drawableUpperF = 2131231030;
    public static final int drawableUpperG = 2131231031;
    public static final int drawableUpperH = 2131231032;
    public static final int drawableUpperI = 2131231033;
    public static final int drawableUpperJ = 2131231034;
    public static final int drawableUpperK = 2131231035;
    public static final int drawableUpperL = 2131231036;
    /**
     * The step breaks here: M is 2131231041, five above L, and N is 2131231043, so values cannot
     * be counted from the letter; any entry must be checked against its written number.
     */
    public static final int drawableUpperM = 2131231041;
    public static final int drawableUpperN = 2131231043;
    public static final int drawableUpperO = 2131231044;
    public static final int drawableUpperP = 2131231045;
    public static final int drawableUpperQ = 2131231046;
    public static final int drawableUpperR = 2131231047;
    public static final int drawableUpperS = 2131231050;
    public static final int drawableUpperT = 2131231051;
    public static final int drawableUpperU = 2131231052;
    public static final int drawableUpperV = 2131231053;
    public static final int drawableUpperW = 2131231054;
    public static final int drawableUpperX = 2131231055;
    public static final int drawableUpperY = 2131231056;
    /**
     * Z closes this group at 2131231057. The next value in the whole class, 2131231058, is
     * drawableLowerA0 further down, not drawableUpperA0.
     */
    public static final int drawableUpperZ = 2131231057;

    /**
     * The Upper…0 group starts at 2131231349, directly after drawableLowerZ0 at 2131231348, and
     * again lists A0 to Z0 in rising order.
     */
    public static final int drawableUpperA0 = 2131231349;
    public static final int drawableUpperB0 = 2131231350;
    public static final int drawableUpperC0 = 2131231351;
    public static final int drawableUpperD0 = 2131231352;
    /**
     * E0 and F0 each skip one number after D0 at 2131231352 (2131231354, then 2131231356). From G0
     * at 2131231357 to Z0 at 2131231376 the twenty values are consecutive.
     */
    public static final int drawableUpperE0 = 2131231354;
    public static final int drawableUpperF0 = 2131231356;
    public static final int drawableUpperG0 = 2131231357;
    public static final int drawableUpperH0 = 2131231358;
    public static final int drawableUpperI0 = 2131231359;
    public static final int drawableUpperJ0 = 2131231360;
    public static final int drawableUpperK0 = 2131231361;
    public static final int drawableUpperL0 = 2131231362;
    public static final int drawableUpperM0 = 2131231363;
    public static final int drawableUpperN0 = 2131231364;
    public static final int drawableUpperO0 = 2131231365;
    public static final int drawableUpperP0 = 2131231366;
    public static final int drawableUpperQ0 = 2131231367;
    public static final int drawableUpperR0 = 2131231368;
    public static final int drawableUpperS0 = 2131231369;
    public static final int drawableUpperT0 = 2131231370;
    public static final int drawableUpperU0 = 2131231371;
    public static final int drawableUpperV0 = 2131231372;
    public static final int drawableUpperW0 = 2131231373;
    public static final int drawableUpperX0 = 2131231374;
    public static final int drawableUpperY0 = 2131231375;
    public static final int drawableUpperZ0 = 2131231376;

    /**
     * Only seven fields, A1 to G1, make up the Upper…1 group. It starts at 2131231421, one past
     * drawableLowerZ1, skips two numbers before F1 at 2131231428, and G1 at 2131231429 is the
     * largest literal here.
     */
    public static final int drawableUpperA1 = 2131231421;
    public static final int drawableUpperB1 = 2131231422;
    public static final int drawableUpperC1 = 2131231423;
    public static final int drawableUpperD1 = 2131231424;
    public static final int drawableUpperE1 = 2131231425;
    public static final int drawableUpperF1 = 2131231428;
    public static final int drawableUpperG1 = 2131231429;

    /**
     * The Lower group holds the smallest literals, starting with A at 2131230811. Its steps are
     * wide and uneven, for example 2131230900 for R then 2131230935 for S, so the spacing gives no
     * rule for the letters.
     */
    public static final int drawableLowerA = 2131230811;
    public static final int drawableLowerB = 2131230819;
    public static final int drawableLowerC = 2131230834;
    public static final int drawableLowerD = 2131230842;
    public static final int drawableLowerE = 2131230848;
    public static final int drawableLowerF = 2131230849;
    public static final int drawableLowerG = 2131230863;
    public static final int drawableLowerH = 2131230864;
    public static final int drawableLowerI = 2131230865;
    public static final int drawableLowerJ = 2131230866;
    public static final int drawableLowerK = 2131230867;
    public static final int drawableLowerL = 2131230870;
    public static final int drawableLowerM = 2131230871;
    public static final int drawableLowerN = 2131230873;
    public static final int drawableLowerO = 2131230874;
    public static final int drawableLowerP = 2131230878;
    public static final int drawableLowerQ = 2131230879;
    public static final int drawableLowerR = 2131230900;
    public static final int drawableLowerS = 2131230935;
    public static final int drawableLowerT = 2131230963;
    public static final int drawableLowerU = 2131231012;
    public static final int drawableLowerV = 2131231013;
    public static final int drawableLowerW = 2131231017;
    public static final int drawableLowerX = 2131231022;
    public static final int drawableLowerY = 2131231023;
    /**
     * Z at 2131231024 sits one below drawableUpperA at 2131231025. In value order the groups
     * therefore run Lower, Upper, Lower…0, Upper…0, Lower…1, Upper…1, each ending one below where
     * the next begins, so no ranges overlap.
     */
    public static final int drawableLowerZ = 2131231024;

    /**
     * Lower…0 starts at 2131231058, one past drawableUpperZ, with A0 to G0 consecutive up to
     * 2131231064; H0 then jumps to 2131231075.
     */
    public static final int drawableLowerA0 = 2131231058;
    public static final int drawableLowerB0 = 2131231059;
    public static final int drawableLowerC0 = 2131231060;
    public static final int drawableLowerD0 = 2131231061;
    public static final int drawableLowerE0 = 2131231062;
    public static final int drawableLowerF0 = 2131231063;
    public static final int drawableLowerG0 = 2131231064;
    public static final int drawableLowerH0 = 2131231075;
    public static final int drawableLowerI0 = 2131231076;
    public static final int drawableLowerJ0 = 2131231077;
    public static final int drawableLowerK0 = 2131231078;
    public static final int drawableLowerL0 = 2131231087;
    public static final int drawableLowerM0 = 2131231089;
    /**
     * This is the widest step inside any group: N0 at 2131231173 is 84 above M0 at 2131231089.
     * Other Lower…0 steps reach 72, from T0 at 2131231254 to U0 at 2131231326.
     */
    public static final int drawableLowerN0 = 2131231173;
    public static final int drawableLowerO0 = 2131231180;
    public static final int drawableLowerP0 = 2131231191;
    public static final int drawableLowerQ0 = 2131231192;
    public static final int drawableLowerR0 = 2131231199;
    public static final int drawableLowerS0 = 2131231234;
    public static final int drawableLowerT0 = 2131231254;
    public static final int drawableLowerU0 = 2131231326;
    public static final int drawableLowerV0 = 2131231332;
    public static final int drawableLowerW0 = 2131231345;
    public static final int drawableLowerX0 = 2131231346;
    public static final int drawableLowerY0 = 2131231347;
    public static final int drawableLowerZ0 = 2131231348;

    /**
     * Lower…1 runs from 2131231377, directly after drawableUpperZ0, to Z1 at 2131231420. Most
     * steps are one, with skips such as N1 at 2131231391 to O1 at 2131231403.
     */
    public static final int drawableLowerA1 = 2131231377;
    public static final int drawableLowerB1 = 2131231378;
    public static final int drawableLowerC1 = 2131231379;
    public static final int drawableLowerD1 = 2131231380;
    public static final int drawableLowerE1 = 2131231381;
    public static final int drawableLowerF1 = 2131231382;
    public static final int drawableLowerG1 = 2131231383;
    public static final int drawableLowerH1 = 2131231384;
    public static final int drawableLowerI1 = 2131231385;
    public static final int drawableLowerJ1 = 2131231387;
    public static final int drawableLowerK1 = 2131231388;
    public static final int drawableLowerL1 = 2131231389;
    public static final int drawableLowerM1 = 2131231390;
    public static final int drawableLowerN1 = 2131231391;
    public static final int drawableLowerO1 = 2131231403;
    public static final int drawableLowerP1 = 2131231404;
    public static final int drawableLowerQ1 = 2131231405;
    public static final int drawableLowerR1 = 2131231407;
    public static final int drawableLowerS1 = 2131231408;
    public static final int drawableLowerT1 = 2131231409;
    public static final int drawableLowerU1 = 2131231410;
    public static final int drawableLowerV1 = 2131231411;
    public static final int drawableLowerW1 = 2131231412;
    public static final int drawableLowerX1 = 2131231414;
    public static final int drawableLowerY1 = 2131231415;
    public static final int drawableLowerZ1 = 2131231420;

    /** View ids (R.id) looked up by the bindings and dialogs, aliases of the generated R. */
    public static final int bt_confirm = R.id.bt_confirm;
    /**
     * Up to tv_total_amount the aliases follow case-sensitive character order of their names. That
     * is why secondRow precedes secondaryButton, mainDetailText precedes mainDetailsLayout, and
     * tvTitle precedes tv_amount.
     */
    public static final int bt_new_sign = R.id.bt_new_sign;
    public static final int bt_send = R.id.bt_send;
    /**
     * btnCancel, cancelButton and btn_cancel further down are three separate fields, each copying
     * a different R.id field. They hold equal values only if R assigns them equal ones.
     */
    public static final int btnCancel = R.id.btnCancel;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int cancelButton = R.id.cancelButton;
    public static final int closeButton = R.id.closeButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int content_view = R.id.content_view;
    public static final int counterAction = R.id.counterAction;
    public static final int counterSubtitle = R.id.counterSubtitle;
    public static final int counterTitle = R.id.counterTitle;
    public static final int detailAmount = R.id.detailAmount;
    public static final int detailBottomDivider = R.id.detailBottomDivider;
    public static final int detailDescription = R.id.detailDescription;
    public static final int detailDivider = R.id.detailDivider;
    public static final int detailFooter = R.id.detailFooter;
    public static final int detailHeading = R.id.detailHeading;
    public static final int detailHelpText = R.id.detailHelpText;
    public static final int detailImage = R.id.detailImage;
    public static final int detailReference = R.id.detailReference;
    public static final int detailScrollView = R.id.detailScrollView;
    public static final int detailSeparator = R.id.detailSeparator;
    public static final int detailTitle = R.id.detailTitle;
    public static final int deviceName = R.id.deviceName;
    public static final int dividerCaptionOne = R.id.dividerCaptionOne;
    public static final int dividerCaptionTwo = R.id.dividerCaptionTwo;
    public static final int dividerStatusIconFive = R.id.dividerStatusIconFive;
    public static final int dividerStatusIconFour = R.id.dividerStatusIconFour;
    public static final int dividerStatusIconThree = R.id.dividerStatusIconThree;
    public static final int dividerStatusIconTwo = R.id.dividerStatusIconTwo;
    public static final int edt_email = R.id.edt_email;
    public static final int firstRow = R.id.firstRow;
    public static final int gridIcon1 = R.id.gridIcon1;
    public static final int gridIcon2 = R.id.gridIcon2;
    public static final int gridIcon3 = R.id.gridIcon3;
    public static final int gridIcon4 = R.id.gridIcon4;
    public static final int gridIcon5 = R.id.gridIcon5;
    public static final int gridLabelOne = R.id.gridLabelOne;
    public static final int gridLabelTwo = R.id.gridLabelTwo;
    public static final int lvApps = R.id.lvApps;
    public static final int mainAmount = R.id.mainAmount;
    public static final int mainBadge = R.id.mainBadge;
    public static final int mainBarrier = R.id.mainBarrier;
    public static final int mainCaption = R.id.mainCaption;
    public static final int mainContentLayout = R.id.mainContentLayout;
    public static final int mainDetailText = R.id.mainDetailText;
    public static final int mainDetailsLayout = R.id.mainDetailsLayout;
    public static final int mainFooterText = R.id.mainFooterText;
    public static final int mainFootnote = R.id.mainFootnote;
    public static final int mainHintText = R.id.mainHintText;
    public static final int mainIcon = R.id.mainIcon;
    public static final int mainLabelText = R.id.mainLabelText;
    public static final int mainNote = R.id.mainNote;
    public static final int mainPhoto = R.id.mainPhoto;
    public static final int mainPrice = R.id.mainPrice;
    public static final int mainProgressBar = R.id.mainProgressBar;
    public static final int mainSecondaryProgressBar = R.id.mainSecondaryProgressBar;
    public static final int mainStatusText = R.id.mainStatusText;
    public static final int mainSubtitle = R.id.mainSubtitle;
    public static final int mainSummary = R.id.mainSummary;
    public static final int mainTextSwitcher = R.id.mainTextSwitcher;
    public static final int mainTitle = R.id.mainTitle;
    public static final int mainToolbar = R.id.mainToolbar;
    public static final int mainTotal = R.id.mainTotal;
    public static final int mainValueText = R.id.mainValueText;
    public static final int panelFootnote = R.id.panelFootnote;
    public static final int panelLabel = R.id.panelLabel;
    public static final int panelMessage = R.id.panelMessage;
    public static final int panelSecondButton = R.id.panelSecondButton;
    public static final int primaryButton = R.id.primaryButton;
    public static final int rl_drawing_view = R.id.rl_drawing_view;
    public static final int secondRow = R.id.secondRow;
    public static final int secondaryButton = R.id.secondaryButton;
    public static final int sharedStatusIcon = R.id.sharedStatusIcon;
    public static final int signature = R.id.signature;
    public static final int statusCaptionOne = R.id.statusCaptionOne;
    public static final int statusCaptionTwo = R.id.statusCaptionTwo;
    public static final int statusDivider = R.id.statusDivider;
    public static final int statusIconFive = R.id.statusIconFive;
    public static final int statusIconFour = R.id.statusIconFour;
    public static final int statusIconOne = R.id.statusIconOne;
    public static final int statusIconTwo = R.id.statusIconTwo;
    public static final int thirdRow = R.id.thirdRow;
    public static final int toolbar = R.id.toolbar;
    /**
     * tvTitle and tv_title further down likewise copy two different R.id fields, as do toolbar and
     * mainToolbar.
     */
    public static final int tvTitle = R.id.tvTitle;
    public static final int tv_amount = R.id.tv_amount;
    public static final int tv_currency_signature = R.id.tv_currency_signature;
    public static final int tv_hint = R.id.tv_hint;
    public static final int tv_label = R.id.tv_label;
    public static final int tv_masked_pan = R.id.tv_masked_pan;
    public static final int tv_merchantname_name = R.id.tv_merchantname_name;
    public static final int tv_pan = R.id.tv_pan;
    public static final int tv_signature_title = R.id.tv_signature_title;
    public static final int tv_subtitle = R.id.tv_subtitle;
    public static final int tv_time = R.id.tv_time;
    public static final int tv_total_amount = R.id.tv_total_amount;
    /**
     * From retryLayout on, the fields follow no alphabetical order, so a search for a name has to
     * cover both blocks.
     */
    public static final int retryLayout = R.id.retryLayout;
    public static final int cardStageLayout = R.id.cardStageLayout;
    public static final int cardHintLayout = R.id.cardHintLayout;
    public static final int sendingLayout = R.id.sendingLayout;
    public static final int amountDetailLayout = R.id.amountDetailLayout;
    public static final int processingLayout = R.id.processingLayout;
    public static final int backButton = R.id.backButton;
    public static final int reconnectLabel = R.id.reconnectLabel;
    public static final int timeRemainingLabel = R.id.timeRemainingLabel;
    public static final int timerIcon = R.id.timerIcon;
    public static final int timeRemainingNote = R.id.timeRemainingNote;
    public static final int timeRemainingUnit = R.id.timeRemainingUnit;
    public static final int sendingLabel = R.id.sendingLabel;
    public static final int sendingNote = R.id.sendingNote;
    public static final int amountLabel = R.id.amountLabel;
    public static final int amountDomesticLabel = R.id.amountDomesticLabel;
    public static final int amountInternationalLabel = R.id.amountInternationalLabel;
    public static final int readerHintLayout = R.id.readerHintLayout;
    public static final int readerStateIcon = R.id.readerStateIcon;
    public static final int reconnectIcon = R.id.reconnectIcon;
    public static final int readerStateText = R.id.readerStateText;
    public static final int readerInfoText = R.id.readerInfoText;
    public static final int connectStatusText = R.id.connectStatusText;
    public static final int percentText = R.id.percentText;
    public static final int amountText = R.id.amountText;
    public static final int currencyText = R.id.currencyText;
    public static final int titleText = R.id.titleText;
    public static final int amountDomesticText = R.id.amountDomesticText;
    public static final int amountInternationalText = R.id.amountInternationalText;
    public static final int processingTitleText = R.id.processingTitleText;
    public static final int processingNoteText = R.id.processingNoteText;
    public static final int timeRemainingText = R.id.timeRemainingText;
    public static final int stageSwitcher = R.id.stageSwitcher;
    public static final int percentProgress = R.id.percentProgress;
    public static final int connectingProgress = R.id.connectingProgress;
    /**
     * icon and label copy the R.id fields of exactly those names; mainIcon, gridIcon1 or
     * panelLabel are separate entries.
     */
    public static final int icon = R.id.icon;
    public static final int label = R.id.label;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_progress = R.id.tv_progress;
    public static final int tv_result = R.id.tv_result;
    public static final int btn_settings = R.id.btn_settings;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int lv_devices = R.id.lv_devices;
    /**
     * Each alias is assigned from R.id when DrawableIds is initialized. At run time it therefore
     * equals its R.id counterpart, whatever number R assigned.
     */
    public static final int tv_empty = R.id.tv_empty;
}
