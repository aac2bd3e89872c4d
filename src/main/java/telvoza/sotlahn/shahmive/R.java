package telvoza.sotlahn.shahmive;

public final class R {
    public static final class anim {
        public static final int zoom_in=0x7f040000;
    }

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=2131165184;
        public static final int activity_vertical_margin=2131165185;
    }

    public static final class drawable {
        public static final int a_abdolbasit=2130837504;
        public static final int a_abdul=2130837505;
        public static final int a_abtah=2130837506;
        public static final int a_agha=2130837507;
        public static final int a_backuper=2130837508;
        public static final int a_bird=2130837509;
        public static final int a_ghamedi=2130837510;
        public static final int a_hollyad=2130837511;
        public static final int a_husary=2130837512;
        public static final int a_magh=2130837513;
        public static final int a_mansory=2130837514;
        public static final int a_mazhab=2130837515;
        public static final int a_menshavi=2130837516;
        public static final int a_mishari=2130837517;
        public static final int a_parhiz=2130837518;
        public static final int a_parhizgar=2130837519;
        public static final int a_radyab=2130837520;
        public static final int a_record=2130837521;
        public static final int a_resale=2130837522;
        public static final int a_rokhani=2130837523;
        public static final int a_shahat=2130837524;
        public static final int a_speed=2130837525;
        public static final int a_sudaise=2130837526;
        public static final int a_taj=2130837527;
        public static final int a_telavat=2130837528;
        public static final int a_tramus=2130837529;
        public static final int a_voice=2130837530;
        public static final int a_zabttamas=2130837531;
        public static final int aag=2130837532;
        public static final int abt_mail=2130837533;
        public static final int abyy=2130837534;
        public static final int arrow=2130837535;
        public static final int asli=2130837536;
        public static final int background_v2=2130837537;
        public static final int bbb=2130837538;
        public static final int bigg=2130837539;
        public static final int border=2130837540;
        public static final int borderr=2130837541;
        public static final int cancc=2130837542;
        public static final int drawer_shadow=2130837543;
        public static final int erte=2130837544;
        public static final int esh=2130837545;
        public static final int far=2130837546;
        public static final int hedee=2130837547;
        public static final int img_seekbar_bg=2130837548;
        public static final int list_backsub=2130837549;
        public static final int lst1=2130837550;
        public static final int lst2=2130837551;
        public static final int nex=2130837552;
        public static final int ofh=2130837553;
        public static final int onh=2130837554;
        public static final int ooo=2130837555;
        public static final int opt=2130837556;
        public static final int pause=2130837557;
        public static final int play=2130837558;
        public static final int pre=2130837559;
        public static final int qg=2130837560;
        public static final int repoff=2130837561;
        public static final int repon=2130837562;
        public static final int save=2130837563;
        public static final int seekbar_progress=2130837564;
        public static final int seekbar_progress_bg=2130837565;
        public static final int sett=2130837566;
        public static final int support=2130837567;
        public static final int sutt=2130837568;
        public static final int ttt=2130837569;
    }

    public static final class id {
        public static final int LinearLayout1=2131361800;
        public static final int RelativeLayout1=2131361832;
        public static final int RelativeLayout2=2131361813;
        public static final int RelativeLayout22=2131361801;
        public static final int RelativeLayouttt=2131361804;
        public static final int SplitLine_hor1=2131361826;
        public static final int awer=2131361803;
        public static final int btn_emaill=2131361798;
        public static final int btn_exitt=2131361799;
        public static final int custom_toast_layout_id=2131361824;
        public static final int ens=2131361827;
        public static final int esht=2131361806;
        public static final int grid=2131361834;
        public static final int grid_image=2131361830;
        public static final int grid_text=2131361831;
        public static final int image33=2131361819;
        public static final int image44=2131361820;
        public static final int ltn=2131361818;
        public static final int manab=2131361793;
        public static final int musicName=2131361833;
        public static final int nexno=2131361823;
        public static final int preno=2131361812;
        public static final int rep=2131361822;
        public static final int save=2131361828;
        public static final int scrollView1=2131361792;
        public static final int scrollView2=2131361802;
        public static final int seekBar11=2131361817;
        public static final int seekBar22=2131361821;
        public static final int setting2=2131361836;
        public static final int setting3=2131361838;
        public static final int setting6=2131361840;
        public static final int setting7=2131361841;
        public static final int setting_sb_size=2131361837;
        public static final int setting_sb_space=2131361839;
        public static final int setting_testtext=2131361835;
        public static final int taj1=2131361807;
        public static final int taj2=2131361808;
        public static final int taj3=2131361809;
        public static final int taj4=2131361810;
        public static final int taj5=2131361811;
        public static final int text=2131361825;
        public static final int textView1=2131361805;
        public static final int textVo=2131361815;
        public static final int textVp=2131361816;
        public static final int tozihhu=2131361794;
        public static final int txtStatee=2131361814;
        public static final int txt_emaill=2131361795;
        public static final int txt_matnn=2131361797;
        public static final int txt_subjectt=2131361796;
        public static final int update=2131361829;
    }

    public static final class layout {
        public static final int actionbar_layout=2130903040;
        public static final int activity_about=2130903041;
        public static final int activity_conatact=2130903042;
        public static final int activity_main=2130903043;
        public static final int ba1=2130903044;
        public static final int custom_toast=2130903045;
        public static final int customize=2130903046;
        public static final int grid_single=2130903047;
        public static final int list_view_row=2130903048;
        public static final int main=2130903049;
        public static final int myapp=2130903050;
        public static final int setting=2130903051;
    }

    public static final class raw {
        public static final int c1=2131099648;
        public static final int c2=2131099649;
        public static final int c3=2131099650;
        public static final int c6=2131099651;
        public static final int c7=2131099652;
        public static final int q1=2131099653;
        public static final int q2=2131099654;
        public static final int q3=2131099655;
        public static final int q4=2131099656;
        public static final int q5=2131099657;
    }

    public static final class string {
        public static final int app_name=2131230720;
        public static final int gas1=2131230767;
        public static final int s128=2131230849;
        public static final int s129=2131230850;
        public static final int s130=2131230851;
        public static final int s131=2131230854;
        public static final int s132=2131230855;
        public static final int s58=2131230835;
        public static final int s59=2131230836;
        public static final int s60=2131230837;
        public static final int s600=2131230838;
        public static final int s61=2131230840;
        public static final int s62=2131230841;
        public static final int s63=2131230842;
        public static final int s64=2131230845;
        public static final int s65=2131230846;
        public static final int s66=2131230847;
        public static final int s67=2131230848;
        public static final int s700=2131230839;
        public static final int string_kem_1=2131230721;
        public static final int string_kem_10=2131230730;
        public static final int string_kem_11=2131230731;
        public static final int string_kem_12=2131230732;
        public static final int string_kem_13=2131230733;
        public static final int string_kem_14=2131230734;
        public static final int string_kem_15=2131230735;
        public static final int string_kem_16=2131230736;
        public static final int string_kem_17=2131230737;
        public static final int string_kem_18=2131230738;
        public static final int string_kem_19=2131230739;
        public static final int string_kem_2=2131230722;
        public static final int string_kem_20=2131230740;
        public static final int string_kem_21=2131230741;
        public static final int string_kem_22=2131230742;
        public static final int string_kem_23=2131230743;
        public static final int string_kem_24=2131230744;
        public static final int string_kem_25=2131230745;
        public static final int string_kem_26=2131230746;
        public static final int string_kem_27=2131230747;
        public static final int string_kem_3=2131230723;
        public static final int string_kem_4=2131230724;
        public static final int string_kem_5=2131230725;
        public static final int string_kem_6=2131230726;
        public static final int string_kem_7=2131230727;
        public static final int string_kem_8=2131230728;
        public static final int string_kem_9=2131230729;
        public static final int string_key_1=2131230786;
        public static final int string_key_10=2131230795;
        public static final int string_key_11=2131230796;
        public static final int string_key_12=2131230797;
        public static final int string_key_13=2131230798;
        public static final int string_key_14=2131230799;
        public static final int string_key_15=2131230800;
        public static final int string_key_16=2131230801;
        public static final int string_key_17=2131230802;
        public static final int string_key_18=2131230803;
        public static final int string_key_19=2131230804;
        public static final int string_key_2=2131230787;
        public static final int string_key_3=2131230788;
        public static final int string_key_4=2131230789;
        public static final int string_key_5=2131230790;
        public static final int string_key_6=2131230791;
        public static final int string_key_7=2131230792;
        public static final int string_key_8=2131230793;
        public static final int string_key_9=2131230794;
        public static final int string_kez_1=2131230748;
        public static final int string_kez_10=2131230757;
        public static final int string_kez_11=2131230758;
        public static final int string_kez_12=2131230759;
        public static final int string_kez_13=2131230760;
        public static final int string_kez_14=2131230761;
        public static final int string_kez_15=2131230762;
        public static final int string_kez_2=2131230749;
        public static final int string_kez_3=2131230750;
        public static final int string_kez_4=2131230751;
        public static final int string_kez_5=2131230752;
        public static final int string_kez_6=2131230753;
        public static final int string_kez_7=2131230754;
        public static final int string_kez_8=2131230755;
        public static final int string_kez_9=2131230756;
        public static final int string_kw_1=2131230805;
        public static final int string_kw_10=2131230814;
        public static final int string_kw_11=2131230815;
        public static final int string_kw_12=2131230816;
        public static final int string_kw_13=2131230817;
        public static final int string_kw_14=2131230818;
        public static final int string_kw_15=2131230819;
        public static final int string_kw_16=2131230820;
        public static final int string_kw_17=2131230821;
        public static final int string_kw_18=2131230822;
        public static final int string_kw_19=2131230823;
        public static final int string_kw_2=2131230806;
        public static final int string_kw_20=2131230824;
        public static final int string_kw_21=2131230825;
        public static final int string_kw_22=2131230826;
        public static final int string_kw_23=2131230827;
        public static final int string_kw_24=2131230828;
        public static final int string_kw_25=2131230829;
        public static final int string_kw_26=2131230830;
        public static final int string_kw_27=2131230831;
        public static final int string_kw_28=2131230832;
        public static final int string_kw_29=2131230833;
        public static final int string_kw_3=2131230807;
        public static final int string_kw_30=2131230834;
        public static final int string_kw_4=2131230808;
        public static final int string_kw_5=2131230809;
        public static final int string_kw_6=2131230810;
        public static final int string_kw_7=2131230811;
        public static final int string_kw_8=2131230812;
        public static final int string_kw_9=2131230813;
        public static final int u2=2131230843;
        public static final int u200=2131230844;
        public static final int u3=2131230853;
        public static final int u343=2131230852;
        public static final int u4=2131230856;
        public static final int u5=2131230857;
        public static final int u6=2131230858;
        public static final int vat1=2131230773;
        public static final int z1=2131230763;
        public static final int z10=2131230774;
        public static final int z11=2131230775;
        public static final int z12=2131230776;
        public static final int z13=2131230777;
        public static final int z2=2131230764;
        public static final int z21=2131230778;
        public static final int z22=2131230779;
        public static final int z23=2131230780;
        public static final int z24=2131230781;
        public static final int z25=2131230782;
        public static final int z26=2131230783;
        public static final int z27=2131230784;
        public static final int z28=2131230785;
        public static final int z3=2131230765;
        public static final int z4=2131230766;
        public static final int z5=2131230768;
        public static final int z6=2131230769;
        public static final int z7=2131230770;
        public static final int z8=2131230771;
        public static final int z9=2131230772;
    }

    public static final class style {
        public static final int AppBaseTheme=2131296256;
        public static final int AppTheme=2131296259;
        public static final int custt_dialog=2131296257;
        public static final int dialog_title_stylee=2131296258;
    }

    public static final class xml {
        public static final int provider_paths=2131034112;
    }
}
