package com.renvofen.app;

public final class R {
    public static final class attr {
        public static final int mode=2130772000;
        public static final int viewAbove=2130772001;
        public static final int viewBehind=2130772002;
        public static final int behindOffset=2130772003;
        public static final int behindWidth=2130772004;
        public static final int behindScrollScale=2130772005;
        public static final int touchModeAbove=2130772006;
        public static final int touchModeBehind=2130772007;
        public static final int shadowDrawable=2130772008;
        public static final int shadowWidth=2130772009;
        public static final int fadeEnabled=2130772010;
        public static final int fadeDegree=2130772011;
        public static final int selectorEnabled=2130772012;
        public static final int selectorDrawable=2130772013;
    }
    public static final class color {
        public static final int black=2131230748;
        public static final int blue=2131230749;
        public static final int grey=2131230750;
        public static final int white=2131230747;
        public static final int section_endcolor_selected=2131230746;
        public static final int section_startcolor_selected=2131230745;
        public static final int section_endcolor=2131230744;
        public static final int section_startcolor=2131230743;
        public static final int Ivory=2131230752;
        public static final int White=2131230751;
        public static final int LightYellow=2131230753;
        public static final int Yellow=2131230754;
        public static final int Snow=2131230755;
        public static final int FloralWhite=2131230756;
        public static final int LemonChiffon=2131230757;
        public static final int Cornsilk=2131230758;
        public static final int Seashell=2131230759;
        public static final int LavenderBlush=2131230760;
        public static final int PapayaWhip=2131230761;
        public static final int BlanchedAlmond=2131230762;
        public static final int MistyRose=2131230763;
        public static final int Bisque=2131230764;
        public static final int Moccasin=2131230765;
        public static final int NavajoWhite=2131230766;
        public static final int PeachPuff=2131230767;
        public static final int Gold=2131230768;
        public static final int Pink=2131230769;
        public static final int LightPink=2131230770;
        public static final int Orange=2131230771;
        public static final int LightSalmon=2131230772;
        public static final int DarkOrange=2131230773;
        public static final int Coral=2131230774;
        public static final int HotPink=2131230775;
        public static final int Tomato=2131230776;
        public static final int OrangeRed=2131230777;
        public static final int DeepPink=2131230778;
        public static final int Fuchsia=2131230779;
        public static final int Magenta=2131230780;
        public static final int Red=2131230781;
        public static final int OldLace=2131230782;
        public static final int Lavender=2131230801;
        public static final int Thistle=2131230810;
        public static final int Plum=2131230804;
        public static final int Khaki=2131230796;
        public static final int PaleGoldenrod=2131230798;
        public static final int Aqua=2131230875;
        public static final int PaleTurquoise=2131230825;
        public static final int LightBlue=2131230827;
        public static final int PowderBlue=2131230823;
        public static final int LightSteelBlue=2131230824;
        public static final int DarkKhaki=2131230818;
        public static final int Silver=2131230817;
        public static final int MediumOrchid=2131230820;
        public static final int RosyBrown=2131230819;
        public static final int IndianRed=2131230815;
        public static final int Peru=2131230814;
        public static final int LightGrey=2131230811;
        public static final int Tan=2131230812;
        public static final int Chocolate=2131230813;
        public static final int Orchid=2131230809;
        public static final int Goldenrod=2131230808;
        public static final int Crimson=2131230806;
        public static final int PaleVioletRed=2131230807;
        public static final int Gainsboro=2131230805;
        public static final int BurlyWood=2131230803;
        public static final int LightCyan=2131230802;
        public static final int DarkSalmon=2131230800;
        public static final int Violet=2131230799;
        public static final int LightCoral=2131230797;
        public static final int AliceBlue=2131230795;
        public static final int Honeydew=2131230794;
        public static final int Azure=2131230793;
        public static final int SandyBrown=2131230792;
        public static final int Wheat=2131230791;
        public static final int Beige=2131230790;
        public static final int WhiteSmoke=2131230789;
        public static final int MintCream=2131230788;
        public static final int GhostWhite=2131230787;
        public static final int Salmon=2131230786;
        public static final int AntiqueWhite=2131230785;
        public static final int Linen=2131230784;
        public static final int LightGoldenrodYellow=2131230783;
        public static final int Black=2131230890;
        public static final int DarkSlateGray=2131230869;
        public static final int DimGray=2131230856;
        public static final int SlateGray=2131230853;
        public static final int LightSlateGray=2131230852;
        public static final int Gray=2131230844;
        public static final int MidnightBlue=2131230874;
        public static final int Navy=2131230889;
        public static final int DarkBlue=2131230888;
        public static final int MediumBlue=2131230887;
        public static final int Blue=2131230886;
        public static final int DarkGreen=2131230885;
        public static final int Green=2131230884;
        public static final int Teal=2131230883;
        public static final int DarkCyan=2131230882;
        public static final int DeepSkyBlue=2131230881;
        public static final int DarkTurquoise=2131230880;
        public static final int MediumSpringGreen=2131230879;
        public static final int Lime=2131230878;
        public static final int SpringGreen=2131230877;
        public static final int Cyan=2131230876;
        public static final int DodgerBlue=2131230873;
        public static final int LightSeaGreen=2131230872;
        public static final int ForestGreen=2131230871;
        public static final int SeaGreen=2131230870;
        public static final int LimeGreen=2131230868;
        public static final int MediumSeaGreen=2131230867;
        public static final int Turquoise=2131230866;
        public static final int RoyalBlue=2131230865;
        public static final int SteelBlue=2131230864;
        public static final int DarkSlateBlue=2131230863;
        public static final int MediumTurquoise=2131230862;
        public static final int Indigo=2131230861;
        public static final int DarkOliveGreen=2131230860;
        public static final int CadetBlue=2131230859;
        public static final int CornflowerBlue=2131230858;
        public static final int MediumAquamarine=2131230857;
        public static final int SlateBlue=2131230855;
        public static final int OliveDrab=2131230854;
        public static final int MediumSlateBlue=2131230851;
        public static final int LawnGreen=2131230850;
        public static final int Chartreuse=2131230849;
        public static final int Aquamarine=2131230848;
        public static final int Maroon=2131230847;
        public static final int Purple=2131230846;
        public static final int Olive=2131230845;
        public static final int SkyBlue=2131230843;
        public static final int LightSkyBlue=2131230842;
        public static final int BlueViolet=2131230841;
        public static final int DarkRed=2131230840;
        public static final int DarkMagenta=2131230839;
        public static final int SaddleBrown=2131230838;
        public static final int DarkSeaGreen=2131230837;
        public static final int LightGreen=2131230836;
        public static final int MediumPurple=2131230835;
        public static final int DarkViolet=2131230834;
        public static final int PaleGreen=2131230833;
        public static final int DarkOrchid=2131230832;
        public static final int YellowGreen=2131230831;
        public static final int Sienna=2131230830;
        public static final int Brown=2131230829;
        public static final int DarkGray=2131230828;
        public static final int GreenYellow=2131230826;
        public static final int FireBrick=2131230822;
        public static final int DarkGoldenrod=2131230821;
        public static final int MediumVioletRed=2131230816;
    }
    public static final class dimen {
        public static final int slidingmenu_offset=2131492864;
        public static final int shadow_width=2131492866;
        public static final int list_padding=2131492865;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837548;
        public static final int favourites_button=2130837545;
        public static final int icon_favorites=2130837565;
        public static final int icon_favorites_on=2130837566;
        public static final int icon_search=2130837587;
        public static final int icon_trash=2130837590;
        public static final int list_row_background=2130837621;
        public static final int list_section_default=2130837622;
        public static final int list_section_selected=2130837623;
        public static final int list_section_separator=2130837624;
        public static final int picker_topbar=2130837630;
        public static final int shadow=2130837642;
        public static final int shadowright=2130837643;
        public static final int simple_arrow=2130837646;
        public static final int stepper_left=2130837651;
        public static final int stepper_left_pressed=2130837653;
        public static final int stepper_middle=2130837654;
        public static final int stepper_minus=2130837655;
        public static final int stepper_plus=2130837656;
        public static final int stepper_right=2130837657;
        public static final int stepper_right_pressed=2130837659;
        public static final int stepper_button=2130837650;
        public static final int stepper_right_button=2130837658;
        public static final int wheel_bg=2130837686;
        public static final int wheel_val=2130837687;
    }
    public static final class id {
        public static final int left=2131296276;
        public static final int right=2131296277;
        public static final int margin=2131296278;
        public static final int fullscreen=2131296279;
        public static final int selected_view=2131296280;
        public static final int listview=2131296294;
        public static final int saveButton=2131296365;
        public static final int favourite=2131296427;
        public static final int cancelButton=2131296430;
        public static final int pickerView=2131296447;
        public static final int map=2131296435;
        public static final int selectAny=2131296428;
        public static final int cleanSelection=2131296495;
        public static final int title=2131296369;
        public static final int viewDisclosureImage=2131296320;
        public static final int titleLabel=2131296321;
        public static final int stepperLeft=2131296474;
        public static final int stepperValue=2131296475;
        public static final int stepperRight=2131296476;
        public static final int input_search_query=2131296461;
        public static final int button_search=2131296460;
        public static final int searchbar=2131296459;
        public static final int back_frame=2131296315;
        public static final int relativelay=2131296326;
        public static final int content_frame=2131296434;
        public static final int slidingmenumain=2131296472;
    }
    public static final class integer {
        public static final int num_cols=2131361793;
    }
    public static final class layout {
        public static final int list_row=2130903122;
        public static final int picker_row=2130903143;
        public static final int list_section=2130903123;
        public static final int default_list_section=2130903070;
        public static final int map_view=2130903131;
        public static final int picker_view=2130903144;
        public static final int background_frame=2130903048;
        public static final int slidingmenumain=2130903171;
        public static final int search_bar=2130903158;
        public static final int search_list=2130903162;
        public static final int main_frame=2130903129;
        public static final int text_stepper=2130903174;
    }
    public static final class menu {
        public static final int favourites_menu=2131689475;
    }
    public static final class string {
        public static final int app_name=2131165216;
    }
    public static final class style {
        public static final int AppBaseTheme=2131427332;
        public static final int AppTheme=2131427333;
    }
    public static final class styleable {
        public static final int[] SlidingMenu = {
                2130772000, 2130772001, 2130772002, 2130772003,
                2130772004, 2130772005, 2130772006, 2130772007,
                2130772008, 2130772009, 2130772010, 2130772011,
                2130772012, 2130772013
        };
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;
    }
}
