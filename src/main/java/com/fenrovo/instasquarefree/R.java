package com.fenrovo.instasquarefree;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int LockedTrueColor=0x7f060002;
        public static final int TrueColorDefault=0x7f060003;
        public static final int UnlockSettings=0x7f060000;
        public static final int UnlockSettingsOverride=0x7f060001;
    }
    public static final class color {
        public static final int baseDark=0x7f070001;
        public static final int baseDarkSemi=0x7f07000e;
        public static final int baseLight=0x7f070000;
        public static final int baseLightSemi=0x7f07000d;
        public static final int baseSemiLight=0x7f070003;
        public static final int baseStroke=0x7f070002;
        public static final int baseStrokeSemi=0x7f07000f;
        public static final int discreteDark=0x7f070011;
        public static final int discreteLight=0x7f070010;
        public static final int discreteStroke=0x7f070012;
        public static final int highlightDark=0x7f070005;
        public static final int highlightLight=0x7f070004;
        public static final int highlightStroke=0x7f070006;
        public static final int oldDark=0x7f070014;
        public static final int oldLight=0x7f070013;
        public static final int oldStroke=0x7f070015;
        public static final int promoDark=0x7f070008;
        public static final int promoHighlightDark=0x7f07000b;
        public static final int promoHighlightLight=0x7f07000a;
        public static final int promoHighlightStroke=0x7f07000c;
        public static final int promoLight=0x7f070007;
        public static final int promoStroke=0x7f070009;
    }
    public static final class dimen {
        public static final int ambilwarna_hsvHeight=0x7f040000;
        public static final int ambilwarna_hsvWidth=0x7f040001;
        public static final int ambilwarna_hueWidth=0x7f040002;
        public static final int ambilwarna_spacer=0x7f040003;
    }
    public static final class drawable {
        public static final int ambilwarna_arrow_down=0x7f020000;
        public static final int ambilwarna_arrow_right=0x7f020001;
        public static final int ambilwarna_cursor=0x7f020002;
        public static final int ambilwarna_hue=0x7f020003;
        public static final int ambilwarna_target=0x7f020004;
        public static final int btn_upgrade=0x7f020005;
        public static final int btn_upgrade_hl=0x7f020006;
        public static final int button_background=0x7f020007;
        public static final int button_background_normal=0x7f020008;
        public static final int button_background_pressed=0x7f020009;
        public static final int collapsed=0x7f02000a;
        public static final int expanded=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int icon_checked=0x7f02000d;
        public static final int icon_disabled=0x7f02000e;
        public static final int icon_highlighted=0x7f02000f;
        public static final int icon_normal=0x7f020010;
        public static final int layout_border=0x7f020011;
        public static final int logo=0x7f020012;
        public static final int metal=0x7f020013;
        public static final int nophoto=0x7f020014;
        public static final int overlay_feathered=0x7f020015;
        public static final int overlay_gold_frame=0x7f020016;
        public static final int overlay_heart=0x7f020017;
        public static final int overlay_parchment=0x7f020018;
        public static final int overlay_round=0x7f020019;
        public static final int overlay_rounded_corners=0x7f02001a;
        public static final int overlay_vignette=0x7f02001b;
        public static final int progress_bar=0x7f02001c;
        public static final int progress_frame=0x7f02001d;
        public static final int promobutton_background=0x7f02001e;
        public static final int promobutton_background_normal=0x7f02001f;
        public static final int promobutton_background_pressed=0x7f020020;
        public static final int saving=0x7f020021;
        public static final int seekbar_progress=0x7f020022;
        public static final int seekbar_thumb=0x7f020023;
        public static final int spinner_arrow=0x7f020024;
        public static final int spinner_background=0x7f020025;
        public static final int spinner_background_normal=0x7f020026;
        public static final int spinner_background_pressed=0x7f020027;
        public static final int symbol_camera=0x7f020028;
        public static final int symbol_frame=0x7f020029;
        public static final int symbol_gallery=0x7f02002a;
        public static final int symbol_instagram=0x7f02002b;
        public static final int symbol_moving=0x7f02002c;
        public static final int symbol_reset=0x7f02002d;
        public static final int symbol_resizing=0x7f02002e;
        public static final int symbol_rotate=0x7f02002f;
        public static final int symbol_rotation=0x7f020030;
        public static final int symbol_save=0x7f020031;
        public static final int symbol_settings=0x7f020032;
        public static final int symbol_share=0x7f020033;
        public static final int throbber=0x7f020034;
        public static final int white=0x7f020035;
    }
    public static final class id {
        public static final int ambilwarna_cursor=0x7f090003;
        public static final int ambilwarna_state=0x7f090005;
        public static final int ambilwarna_target=0x7f090004;
        public static final int ambilwarna_viewContainer=0x7f090000;
        public static final int ambilwarna_viewHue=0x7f090002;
        public static final int ambilwarna_viewSatBri=0x7f090001;
        public static final int ambilwarna_warnaBaru=0x7f090007;
        public static final int ambilwarna_warnaLama=0x7f090006;
        public static final int btnAdvancedSettings=0x7f090022;
        public static final int btnBack=0x7f090029;
        public static final int btnBgColor=0x7f090015;
        public static final int btnBorderAndColorSettings=0x7f090012;
        public static final int btnFrameColor=0x7f090020;
        public static final int btnPromo=0x7f090010;
        public static final int btnUpgrade=0x7f09000e;
        public static final int etHexValue=0x7f09000a;
        public static final int etWatermark=0x7f09001c;
        public static final int flRoot=0x7f09000b;
        public static final int llAdvancedSettings=0x7f090023;
        public static final int llAdvancedSettingsWrapper=0x7f090021;
        public static final int llBgColor=0x7f090014;
        public static final int llBorderAndColorSettings=0x7f090013;
        public static final int llBorderAndColorSettinsgWrapper=0x7f090011;
        public static final int llFrameColor=0x7f09001f;
        public static final int llHex=0x7f090008;
        public static final int llSettings=0x7f09000c;
        public static final int llWatermark=0x7f09001a;
        public static final int lvInstaView=0x7f09002a;
        public static final int sbFrameAlpha=0x7f09001e;
        public static final int spnColorDepth=0x7f090027;
        public static final int spnFrame=0x7f090017;
        public static final int spnResolution=0x7f090025;
        public static final int spnWatermarkPosition=0x7f090019;
        public static final int textViewSpinnerClosedItem=0x7f09002b;
        public static final int textViewSpinnerDropDownItem=0x7f09002c;
        public static final int tvColorDepth=0x7f090026;
        public static final int tvFrame=0x7f090016;
        public static final int tvFrameAlpha=0x7f09001d;
        public static final int tvHexValue=0x7f090009;
        public static final int tvResolution=0x7f090024;
        public static final int tvSettingsHeading=0x7f09000d;
        public static final int tvUpgrade=0x7f09000f;
        public static final int tvWarning=0x7f090028;
        public static final int tvWatermark=0x7f09001b;
        public static final int tvWatermarkPosition=0x7f090018;
    }
    public static final class layout {
        public static final int ambilwarna_dialog=0x7f030000;
        public static final int main=0x7f030001;
        public static final int spinner_closed_item=0x7f030002;
        public static final int spinner_dropdown_item=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int promoText=0x7f050003;
        public static final int promoUrl=0x7f050004;
        public static final int sharedPrefs=0x7f050002;
    }
    public static final class style {
        public static final int HeadingCollapsed=0x7f080001;
        public static final int HeadingExpanded=0x7f080002;
        public static final int NoActionBar=0x7f080008;
        public static final int PromoButton=0x7f080005;
        public static final int SettingsBlockWrapper=0x7f080003;
        public static final int SettingsText=0x7f080000;
        public static final int StandardButton=0x7f080004;
        public static final int StandardSeekBar=0x7f080007;
        public static final int StandardSpinner=0x7f080006;
    }
}
