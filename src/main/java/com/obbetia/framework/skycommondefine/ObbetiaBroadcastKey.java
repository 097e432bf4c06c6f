/*
 * Defines named integer codes for remote-control, panel, factory-test and device keys as plain
 * public static final ints, with no methods. The values are compile-time constants, so code that
 * uses them gets the number compiled in and must be rebuilt to see a changed value. Several names
 * share one value, so a switch cannot list both as case labels, and a lookup from number to name
 * does not give a unique answer. Many keys come as a base code and an _ANDROID_L code at a fixed
 * offset, and some have a long-press code of their own.
 */
package com.obbetia.framework.skycommondefine;

public class ObbetiaBroadcastKey {
	/**
	 * The _ANDROID_L value is the base plus 517 (226 + 517 = 743); the same offset links VOICE,
	 * HOME_PAGE, DTV_GUIDE, IMAGE_MODE, SOUND_MODE and DISPLAY_MODE to their _ANDROID_L forms,
	 * e.g. 229 to 746.
	 */
	public static final int SKY_KEY_ALTERNATE = 226;
	public static final int SKY_KEY_ALTERNATE_ANDROID_L = 743;
    public static final int SKY_BROADCAST_KEY_VOLUME_ADD = 24;
    public static final int SKY_BROADCAST_KEY_VOLUME_REDUCE = 25;
    public static final int SKY_BROADCAST_KEY_POWER = 26;
    /**
     * Long press of power has its own code, 759, separate from the short-press value 26; home,
     * back, enter, find-me and soundbar-mode also get separate long-press codes further down.
     */
    public static final int SKY_BROADCAST_KEY_POWER_LONG = 759;
    public static final int SKY_BROADCAST_KEY_MUTE = 164;
    public static final int SKY_BROADCAST_KEY_SCREEN_DISPLAY = 165;
    public static final int SKY_BROADCAST_KEY_CHANNEL_UP = 166;
    public static final int SKY_BROADCAST_KEY_CHANNEL_DOWN = 167;
    public static final int SKY_BROADCAST_KEY_SIGNAL = 178;
    /**
     * The four colored keys take the consecutive codes 183 to 186 in the order red, green, yellow,
     * blue, which is not the order in which they are declared here.
     */
    public static final int SKY_BROADCAST_RED_KEY_TV_BROADCASTING = 183;
    public static final int SKY_BROADCAST_GREEN_KEY_SOUND_CHANNEL = 184;
    public static final int SKY_BROADCAST_KEY_SOUND_MODE = 231;
    public static final int SKY_BROADCAST_KEY_IMAGE_MODE = 230;
    public static final int SKY_BROADCAST_BLUE_KEY_VOD = 186 ;
    public static final int SKY_BROADCAST_YELLOW_KEY_MESSAGEE = 185;
    
    
    public static final int SKY_KEY_SUBTITLE_SETTING = 804;
    public static final int SKY_KEY_AUDIO_SETTING = 803;
    public static final int SKY_BROADCAST_KEY_AD_TIME = 756;
    public static final int SKY_BROADCAST_KEY_DEL = 67;
    public static final int SKY_BROADCAST_KEY_INPUT_NUMBER = 78;
    public static final int SKY_BROADCAST_KEY_CHILD_LOCK = 256;
    public static final int SKY_BROADCAST_KEY_LOW_POWER = 140;
    public static final int SKY_BROADCAST_KEY_META_LEFT = 117;
    public static final int SKY_BROADCAST_KEY_META_RIGHT = 118;
    /**
     * SKY_BROADCAST_KEY_ELRARO also has the value 3.
     */
    public static final int SKY_BROADCAST_KEY_HOME = 3 ;
    public static final int SKY_BROADCAST_KEY_CHECK_CODE = 141;
    public static final int SKY_BROADCAST_KEY_MENU = 82;
    public static final int SKY_BROADCAST_KEY_VOICE = 227;
    public static final int SKY_BROADCAST_KEY_HOME_PAGE = 228;
    public static final int SKY_BROADCAST_KEY_DISPLAY_MODE = 232;
    /**
     * SHARE reuses 228, the value of HOME_PAGE above, and SHARE_ANDROID_L likewise reuses 745.
     */
    public static final int SKY_BROADCAST_KEY_SHARE = 228;
    public static final int SKY_KEY_DTV_GUIDE = 229;
    public static final int SKY_KEY_DTV_GUIDE_ANDROID_L = 746;
    public static final int SKY_BROADCAST_KEY_CUSTOMER_KEY_CHANGE = 829;
    
    /**
     * F1 to F12 run consecutively from 131 to 142, so the n-th key is 130 + n, e.g. F5 = 135. F7,
     * F8, F10 and F11 share their values with HEADPHONE_INSERT, HEADPHONE_PULLOUT, LOW_POWER and
     * CHECK_CODE.
     */
    public static final int SKY_BROADCAST_KEY_F1 = 131;
    public static final int SKY_BROADCAST_KEY_F2 = 132;
    public static final int SKY_BROADCAST_KEY_F3 = 133;
    public static final int SKY_BROADCAST_KEY_F4 = 134;
    public static final int SKY_BROADCAST_KEY_F5 = 135;
    public static final int SKY_BROADCAST_KEY_F6 = 136;
    public static final int SKY_BROADCAST_KEY_F7 = 137;
    public static final int SKY_BROADCAST_KEY_F8 = 138;
    public static final int SKY_BROADCAST_KEY_F9 = 139;
    public static final int SKY_BROADCAST_KEY_F10 = 140;
    public static final int SKY_BROADCAST_KEY_F11 = 141;
    public static final int SKY_BROADCAST_KEY_F12 = 142;
    public static final int SKY_BROADCAST_KEY_HEADPHONE_INSERT = 137;
    public static final int SKY_BROADCAST_KEY_HEADPHONE_PULLOUT = 138;
    public static final int SKY_BROADCAST_KEY_PageDown = 93;
    public static final int SKY_BROADCAST_KEY_PageUp = 92;
    public static final int SKY_BROADCAST_KEY_NETWORK = 826;
    /**
     * Factory keys mostly fall in 700 to 729, with unused values such as 707, 709 and 719;
     * BLUETOOTH at 781 lies outside that range, so a test for 700 to 729 does not match every
     * factory key.
     */
    public static final int SKY_BROADCAST_KEY_FACTORY_FACTORY_MODE = 700;
    public static final int SKY_BROADCAST_KEY_FACTORY_RESET = 701;
    public static final int SKY_BROADCAST_KEY_FACTORY_SOURCE_ADD = 702;
    public static final int SKY_BROADCAST_KEY_FACTORY_SOURCE_REDUCE = 703;
    public static final int SKY_BROADCAST_KEY_FACTORY_OUTSET = 704;
    public static final int SKY_BROADCAST_KEY_FACTORY_BUS_OFF = 705;
    public static final int SKY_BROADCAST_KEY_FACTORY_AGING_MODE = 706;
    public static final int SKY_BROADCAST_KEY_FACTORY_SOURCE_AV1 = 708;
    public static final int SKY_BROADCAST_KEY_FACTORY_SOURCE_AV2 = 710;
    public static final int SKY_BROADCAST_KEY_FACTORY_SOURCE_YUV = 713;
    public static final int SKY_BROADCAST_KEY_FACTORY_SOURCE_VGA = 715;
    public static final int SKY_BROADCAST_KEY_FACTORY_SOURCE_HDMI1 = 716;
    public static final int SKY_BROADCAST_KEY_FACTORY_SOURCE_HDMI2 = 717;
    public static final int SKY_BROADCAST_KEY_FACTORY_SOURCE_HDMI3 = 718;
    public static final int SKY_BROADCAST_KEY_FACTORY_NET_TEST = 721;
    public static final int SKY_BROADCAST_KEY_FACTORY_DREAM_PANEL = 722;
    public static final int SKY_BROADCAST_KEY_FACTORY_UPLAYER = 720;
    public static final int SKY_BROADCAST_KEY_FACTORY_BLUETOOTH = 781;
    public static final int SKY_BROADCAST_KEY_FACTORY_BARCODE = 726;
    public static final int SKY_BROADCAST_KEY_FACTORY_SEARCH_UP = 727;
    public static final int SKY_BROADCAST_KEY_FACTORY_SEARCH_DOWN = 728;
    public static final int SKY_BROADCAST_KEY_FACTORY_LOGCAT = 729;
    
    /**
     * Sense keys run from 247 to 255, and each _ANDROID_L form adds 546, e.g. SENSE_MENU 248
     * becomes 794; CHILD_LOCK follows the same offset, 256 to 802.
     */
    public static final int SKY_BROADCAST_KEY_SENSE_ALL = 247;
    public static final int SKY_BROADCAST_KEY_SENSE_MENU = 248;
    public static final int SKY_BROADCAST_KEY_SENSE_CONFIRM = 249;
    public static final int SKY_BROADCAST_KEY_SENSE_BACK = 250;
    public static final int SKY_BROADCAST_KEY_SENSE_VOLUME_ADD = 251;
    public static final int SKY_BROADCAST_KEY_SENSE_VOLUME_REDUCE = 252;
    public static final int SKY_BROADCAST_KEY_SENSE_CHANNEL_ADD = 253;
    public static final int SKY_BROADCAST_KEY_SENSE_CHANNEL_REDUCE = 254;
    public static final int SKY_BROADCAST_KEY_SENSE_LEAVE = 255;
    public static final int SKY_BROADCAST_KEY_SENSE_ALL_ANDROID_L = 793;
    public static final int SKY_BROADCAST_KEY_SENSE_MENU_ANDROID_L = 794;
    public static final int SKY_BROADCAST_KEY_SENSE_CONFIRM_ANDROID_L = 795;
    public static final int SKY_BROADCAST_KEY_SENSE_BACK_ANDROID_L = 796;
    public static final int SKY_BROADCAST_KEY_SENSE_VOLUME_ADD_ANDROID_L = 797;
    public static final int SKY_BROADCAST_KEY_SENSE_VOLUME_REDUCE_ANDROID_L = 798;
    public static final int SKY_BROADCAST_KEY_SENSE_CHANNEL_ADD_ANDROID_L = 799;
    public static final int SKY_BROADCAST_KEY_SENSE_CHANNEL_REDUCE_ANDROID_L = 800;
    public static final int SKY_BROADCAST_KEY_SENSE_LEAVE_ANDROID_L = 801;
    
	public static final int SKY_BROADCAST_KEY_CHILD_HOME = 810;
	public static final int SKY_BROADCAST_KEY_OLD_SOURCE = 811;	
	public static final int SKY_BROADCAST_KEY_VOICE_ANDROID_L = 744;
    public static final int SKY_BROADCAST_KEY_HOME_PAGE_ANDROID_L = 745;
    public static final int SKY_BROADCAST_KEY_SHARE_ANDROID_L = 745;
    public static final int SKY_BROADCAST_KEY_IMAGE_MODE_ANDROID_L = 747;
    public static final int SKY_BROADCAST_KEY_SOUND_MODE_ANDROID_L = 748;
    public static final int SKY_BROADCAST_KEY_DISPLAY_MODE_ANDROID_L = 749;
    /**
     * COMMON_LONG_ENTER reuses 744, the value of VOICE_ANDROID_L, while LONG_ENTER below has its
     * own code 763.
     */
    public static final int SKY_BROADCAST_KEY_COMMON_LONG_ENTER = 744;
    
	public static final int SKY_BROADCAST_KEY_OLDER_COOL = 805;
	public static final int SKY_BROADCAST_KEY_CHILD_COOL = 806;
	public static final int SKY_BROADCAST_KEY_OLDER_POWER = 807;
	public static final int SKY_BROADCAST_KEY_CHILD_POWER = 808;
	public static final int SKY_BROADCAST_KEY_OLDER_HOME = 809;
    /**
     * LONG_MENU (83) and MENU_LONG (814) are two distinct codes, so a test against one does not
     * match the other.
     */
    public static final int SKY_BROADCAST_KEY_LONG_MENU = 83;
    public static final int SKY_KEY_MENU_LONG = 814;
    public static final int SKY_BROADCAST_KEY_SOUNDBAR_MODE = 771; 
    public static final int SKY_BROADCAST_KEY_SOUNDBAR_MODE_LONG = 820; 
    /**
     * The find-me group uses 818, 819, 821 and 822; 820, which falls between them, belongs to
     * SOUNDBAR_MODE_LONG.
     */
    public static final int SKY_BROADCAST_KEY_FIND_ME = 818; 
    public static final int SKY_BROADCAST_KEY_FIND_ME_LONG = 819;
    public static final int SKY_BROADCAST_KEY_FIND_ME_ON = 821;
    public static final int SKY_BROADCAST_KEY_FIND_ME_OFF = 822;
    public static final int SKY_BROADCAST_KEY_ELRARO = 3;
    public static final int SKY_BROADCAST_KEY_LONG_BACK = 762;
    public static final int SKY_BROADCAST_KEY_LONG_HOME = 761;
    public static final int SKY_BROADCAST_KEY_COOCAA_TV = 760;
    public static final int SKY_BROADCAST_KEY_LONG_ENTER = 763;
    public static final int SKY_BROADCAST_KEY_VOICE_CANCEL = 758;
    public static final int SKY_BROADCAST_KEY_LOCAL_MEDIA = 767;
    public static final int SKY_BROADCAST_KEY_SEARCH = 768;
    public static final int SKY_BROADCAST_KEY_MY_HISTORY = 770;
    public static final int SKY_BROADCAST_KEY_SETTING = 769;
    public static final int SKY_BROADCAST_KEY_MYAPP = 827;
    public static final int SKY_BROADCAST_KEY_TV_MODE = 772;

    public static final int SKY_BROADCAST_KEY_CHILD_LOCK_ANDROID_L = 802;  
    public static final int SKY_BROADCAST_KEY_RC_LOW_POWER = 817;  
    public static final int SKY_BROADCAST_KEY_STB = 780;
    
    public static final int SKY_BROADCAST_KEY_SOUNDBAR_SWITCH = 788;
    public static final int SKY_BROADCAST_KEY_BASS_SWITCH = 784;
    /**
     * Deprecated, so the compiler warns wherever this constant is referenced; its value 785 is
     * still compiled into callers.
     */
    @Deprecated
    public static final int SKY_BROADCAST_KEY_USER_CUSTOM_1 = 785;
    
    public static final int SKY_KEY_SHORT_SHUTTLE_LEFT = 764;
    public static final int SKY_KEY_SHORT_SHUTTLE_RIGHT = 765;
    public static final int SKY_BROADCAST_KEY_SYSTEM_INFO = 825;
    public static final int SKY_BROADCAST_KEY_RECOVERY = 828;
    public static final int SKY_BROADCAST_KEY_COOL = 813;
}
