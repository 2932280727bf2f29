/*
 * Holds one set of ad settings as public String fields, each with a setter; every value, including
 * the check_ flags, stays a string and is neither parsed nor checked here. AdManager reads
 * splash_id, and AdManager2, AdManager3 and AdManager4 read main_inter_id, from the first element
 * of My_App.arrAdSettings.
 */
package comm.pintrdownloder.imgandvideosaver.ads;

/**
 * One row of ad settings from the ad service: the ad units of each network and, per place in the
 * app, which network it uses.
 */
public class Snaptube_Model {

    /**
     * The fields are public as well as settable, so callers can read or write them directly; any
     * field left unset is null.
     */
    public String app_id, splash_id, main_inter_id, native_id,
            apnxt_inter_id, apnxt_native_id, apnxt_banner_id, gamezop_url,
            check_gamezop_btn, check_ad_banner, check_ad_native, check_ad_splash,
            check_ad_getstarted, check_ad_tapto_start, check_ad_main_act, check_ad_adview_exit,
            fb_inter1, fb_inter2, fb_inter3, fb_inter4,
            native_banner1, native_banner2, native_banner3, fb_native1,
            fb_native2;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    /**
     * AdManager passes this value as the splash interstitial's ad unit id, so it must be set
     * before AdManager is constructed.
     */
    public void setSplash_id(String splash_id) {
        this.splash_id = splash_id;
    }

    /**
     * Shared by AdManager2, AdManager3 and AdManager4, whose interstitials all use this one unit
     * id.
     */
    public void setMain_inter_id(String main_inter_id) {
        this.main_inter_id = main_inter_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }

    public void setApnxt_inter_id(String apnxt_inter_id) {
        this.apnxt_inter_id = apnxt_inter_id;
    }

    public void setApnxt_native_id(String apnxt_native_id) {
        this.apnxt_native_id = apnxt_native_id;
    }

    public void setApnxt_banner_id(String apnxt_banner_id) {
        this.apnxt_banner_id = apnxt_banner_id;
    }

    public void setGamezop_url(String gamezop_url) {
        this.gamezop_url = gamezop_url;
    }

    /**
     * check_ values are stored exactly as given; the code that reads them decides what text turns
     * a feature on.
     */
    public void setCheck_gamezop_btn(String check_gamezop_btn) {
        this.check_gamezop_btn = check_gamezop_btn;
    }

    public void setCheck_ad_banner(String check_ad_banner) {
        this.check_ad_banner = check_ad_banner;
    }

    public void setCheck_ad_native(String check_ad_native) {
        this.check_ad_native = check_ad_native;
    }

    public void setCheck_ad_splash(String check_ad_splash) {
        this.check_ad_splash = check_ad_splash;
    }

    public void setCheck_ad_getstarted(String check_ad_getstarted) {
        this.check_ad_getstarted = check_ad_getstarted;
    }

    public void setCheck_ad_tapto_start(String check_ad_tapto_start) {
        this.check_ad_tapto_start = check_ad_tapto_start;
    }

    public void setCheck_ad_main_act(String check_ad_main_act) {
        this.check_ad_main_act = check_ad_main_act;
    }

    public void setCheck_ad_adview_exit(String check_ad_adview_exit) {
        this.check_ad_adview_exit = check_ad_adview_exit;
    }

    /**
     * Each numbered group (fb_inter1 to 4, native_banner1 to 3, fb_native1 and 2) has one plain
     * setter per slot, and none of them checks for null or empty input.
     */
    public void setFb_inter1(String fb_inter1) {
        this.fb_inter1 = fb_inter1;
    }

    public void setFb_inter2(String fb_inter2) {
        this.fb_inter2 = fb_inter2;
    }

    public void setFb_inter3(String fb_inter3) {
        this.fb_inter3 = fb_inter3;
    }

    public void setFb_inter4(String fb_inter4) {
        this.fb_inter4 = fb_inter4;
    }

    public void setNative_banner1(String native_banner1) {
        this.native_banner1 = native_banner1;
    }

    public void setNative_banner2(String native_banner2) {
        this.native_banner2 = native_banner2;
    }

    public void setNative_banner3(String native_banner3) {
        this.native_banner3 = native_banner3;
    }

    public void setFb_native1(String fb_native1) {
        this.fb_native1 = fb_native1;
    }

    public void setFb_native2(String fb_native2) {
        this.fb_native2 = fb_native2;
    }
}
