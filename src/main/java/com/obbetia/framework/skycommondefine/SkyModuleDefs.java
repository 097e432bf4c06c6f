/*
 * Groups fixed identifiers for the program's modules as compile-time constants with no behavior of
 * their own: short module names, the fully qualified entry classes paired with them, a table of
 * service URIs and an enum of service identifiers. The name and class strings are separate
 * literals, so changing a module's name does not change its class constant. The URI table and the
 * enum are linked only by order, so inserting or reordering entries in one without the other
 * breaks that alignment.
 */
package com.obbetia.framework.skycommondefine;

/**
* Module name definition.
*/
public class SkyModuleDefs {

	/**
	 * Each value is a literal that is matched as written, so the constant's name does not always
	 * reflect the string it holds.
	 */
	public static final String COM_ELRARO_DE = "com.elraro.de";		
	public static final String COM_ELRARO_MEDIA = "com.elraro.media";		
	public static final String COM_ELRARO_UICOMMON = "com.elraro.uicommon";	
	public static final String COM_ELRARO_UICONTENT = "com.elraro.uicontent";	
	public static final String COM_ELRARO_SYSTEM= "com.elraro.system"; 
	public static final String COM_ELRARO_UITV = "com.elraro.uitv";
	public static final String COM_ELRARO_UIOTHER = "com.elraro.uiother";            
	public static final String COM_ELRARO_TV = "com.elraro.tv";
	public static final String COM_ELRARO_USER = "com.elraro.user";
	public static final String COM_ELRARO_SUI = "com.elraro.sui";
	/**
	 * Despite the ELRARO constant name, this value sits under com.obbetia.colorful, and the player
	 * constant below points at com.elraro.localmedia rather than a player package.
	 */
	public static final String COM_ELRARO_UILOGIC = "com.obbetia.colorful.uilogic";
	public static final String COM_ELRARO_PLAYER = "com.elraro.localmedia";
	public static final String COM_ELRARO_PICTUREPLAYER = "com.elraro.pictureplayer";
	public static final String COM_ELRARO_PICTURE_PLAYER_4K = "com.elraro.pictureplayer4K";
	public static final String COM_ELRARO_APPSTORE="com.elraro.appstore";
	public static final String COM_ELRARO_AD="com.elraro.ad";
	public static final String COM_ELRARO_LOADER = "com.elraro.loader";
	public static final String COM_ELRARO_PUSH = "com.elraro.push";
	
	/**
	 * Most class constants below give a full class name, but the appstore, uicommon, uicontent,
	 * uiother and uitv entries hold exactly the same string as their module name, with no class
	 * part.
	 */
	public static final String COM_ELRARO_LOADER_CALSS="com.elraro.loader.loaderservice.LoaderService";
	public static final String COM_ELRARO_APPSTORE_CALSS="com.elraro.appstore";
	public static final String COM_ELRARO_AD_CALSS="com.elraro.ad.AdService";
	public static final String COM_ELRARO_UICOMMON_CALSS = "com.elraro.uicommon";
	public static final String COM_ELRARO_UICONTENT_CALSS= "com.elraro.uicontent";
	public static final String COM_ELRARO_MEDIA_CALSS = "com.elraro.media.service.main.MediaService"; 
	public static final String COM_ELRARO_PLAYER_CALSS = "com.elraro.player.Player";
	/**
	 * The package here is com.skworth, not com.obbetia, so the class name must be matched exactly
	 * as written.
	 */
	public static final String COM_ELRARO_PUSHS_CALSS = "com.skworth.push.PushService";
	public static final String COM_ELRARO_PICTUREPLAYER_CALSS = "com.elraro.pictureplayer.activity.PlayerActivity";
	/**
	 * This constant and the SUI one end in CLASS while the rest end in CALSS, so a search by
	 * suffix must cover both spellings.
	 */
	public static final String COM_ELRARO_PICTURE_PLAYER_4K_CLASS = "com.elraro.pictureplayer4K.activity.PlayerActivity";
	public static final String COM_ELRARO_UIOTHER_CALSS = "com.elraro.uiother";
	public static final String COM_ELRARO_UITV_CALSS = "com.elraro.uitv";
	public static final String COM_ELRARO_USER_CALSS = "com.elraro.user.UserService";
	public static final String COM_ELRARO_TV_CALSS = "com.elraro.tv.service.SkyTvService";
	public static final String COM_ELRARO_DE_CALSS = "com.elraro.de.DEService";
	public static final String COM_ELRARO_SUI_CLASS = "com.elraro.sui.SUIService";
	public static final String COM_ELRARO_UILOGIC_CALSS = "com.obbetia.colorful.uilogic.UILogicService";
    /**
     * These scene-service classes live under com.obbetia.service, not under the uilogic package
     * named in COM_ELRARO_UILOGIC.
     */
    public static final String COM_ELRARO_UILOGIC_DE_CALSS = "com.obbetia.service.scenceservice.DEScenceService";
    public static final String COM_ELRARO_UILOGIC_NET_CALSS = "com.obbetia.service.scenceservice.NetScenceService";
    public static final String COM_ELRARO_UILOGIC_PLAYER_CALSS = "com.obbetia.service.scenceservice.PlayerScenceService";
    public static final String COM_ELRARO_UILOGIC_TV_CALSS = "com.obbetia.service.scenceservice.TVScenceService";
    public static final String COM_ELRARO_UILOGIC_USER_CALSS = "com.obbetia.service.scenceservice.UserScenceService";
    public static final String COM_ELRARO_UILOGIC_MEDIA_CALSS = "com.obbetia.service.scenceservice.MediaScenceService";
	public static final String COM_ELRARO_UILOGIC_PUSH_CALSS = "com.obbetia.service.scenceservice.PushScenceService";	

	/**
	 * Names an activity class, as do both picture-player constants, while the entries above it
	 * mostly end in a Service class.
	 */
	public static final String COM_ELRARO_SYSTEM_CALSS = "com.elraro.system.SystemActivity";

	/**
	 * Uses the com.fake prefix and so matches none of the module names above.
	 */
	public static final String FAKE_UILOGIC_PACKAGE = "com.fake.uilogic";

	/**
	 * Every enum ordinal below is zero or greater, so -1 can never collide with a real module
	 * identifier.
	 */
	public static final int SKY_INVALID_MODULE_ID= -1;
	/**
	 * Service URIs, using the "elraro://" scheme.
	 */
	public static final String SKY_MODULE_PACKAGENAMES[] =
	{		
		"elraro://com.obbetia.service.systemservice/com.obbetia.service.SystemService",
		"elraro://com.obbetia.service.appservice/com.obbetia.service.AppService",
		"elraro://com.obbetia.service.mediaservice/com.obbetia.service.MediaService",
		"elraro://com.obbetia.service.deservice/com.obbetia.service.DEService",
		"elraro://com.obbetia.service.userservice/com.obbetia.service.UserService",
		"elraro://com.obbetia.service.tvservice/com.obbetia.service.TVService",
		"elraro://com.obbetia.service.netservice/com.obbetia.service.NetService",
		"elraro://com.obbetia.service.uiviewservice/com.obbetia.service.UIViewService",
		"elraro://com.obbetia.service.suiservice/com.obbetia.service.SUIService",
		"elraro://com.obbetia.service.coocaaservice/com.obbetia.service.CoocaaService",
		"elraro://com.obbetia.service.imservice/com.obbetia.service.IMService",
		"elraro://com.obbetia.service.servicesend/com.obbetia.service.SserviceSend",
		"elraro://com.obbetia.service.searchservice/com.obbetia.service.SearchService",
		"elraro://com.obbetia.service.pushservice/com.obbetia.service.PushService"
	};
	
    /**
     * SKY_MODUAL_RANDOM takes ordinal 0, ahead of every named module.
     */
    public enum SKY_SERVICE
    {
    	SKY_MODUAL_RANDOM,
    	
    	/**
    	 * These fourteen constants follow the URI table's order, each one ordinal ahead of its
    	 * array index because SKY_MODUAL_RANDOM comes first; for example SKY_MODULE_MEDIA_SERVICE
    	 * has ordinal 3 and its URI sits at index 2, and SKY_MODULE_PUSH_SERVICE at ordinal 14
    	 * matches the last entry at index 13.
    	 */
    	SKY_MODULE_SYSTEM_SERVICE,
    	SKY_MODULE_APP_SERVICE,
    	SKY_MODULE_MEDIA_SERVICE,
    	SKY_MODULE_DE_SERVICE,
    	SKY_MODULE_USER_SERVICE,
    	SKY_MODULE_TV_SERVICE,
    	SKY_MODULE_NET_SERVICE,
    	SKY_MODULE_UIVIEW_SERVICE,
    	SKY_MODULE_SUI_SERVICE,
    	SKY_MODULE_COOCAA_SERVICE,
    	SKY_MODULE_IM_SERVICE,
    	SKY_MODULE_SERVICE_SEND,
    	SKY_MODULE_SEARCH_SERVICE,
    	SKY_MODULE_PUSH_SERVICE,

    	/**
    	 * From here on no constant has a URI entry; SKY_MODULE_VIDEO_PLAYER at ordinal 15 would
    	 * map to index 14, one past the table's last index 13.
    	 */
    	SKY_MODULE_VIDEO_PLAYER,
    	SKY_MODULE_PICTURE_PLAYER,
    	SKY_MODULE_MUSIC_PLAYER,
    	SKY_MODULE_HOME,

    	SKY_MODULE_INFO_SERVICE,
    	SKY_MODULE_DEPARTMENT_STORE_SERVICE,
    	
    	SKY_MODULE_LAUNCHER,
    	SKY_MODULE_FACTORY,
    	SKY_MODULE_HOMEPAGE,
    	
    	SKY_MODULE_RADIO_PLAYER,
    	SKY_MODULE_BROWSER,
    	SKY_MODULE_LOADER_SERVICE,
    	
    	/**
    	 * Placed last so its ordinal, 27, equals the number of constants before it; new
    	 * identifiers must go above it to keep that count right.
    	 */
    	SKY_MODULE_COUNT
    };

}
