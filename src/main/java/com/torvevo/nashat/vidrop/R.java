package com.torvevo.nashat.vidrop;

public final class R {

    public static final class color {
        public static int accent = 2131034137;
        public static int accent2 = 2131034138;
        public static int accent_dark = 2131034139;
        public static int bg = 2131034148;
        public static int danger = 2131034163;
        public static int facebook = 2131034208;
        public static int instagram = 2131034213;
        public static int nav_item = 2131034868;
        public static int ok = 2131034871;
        public static int snapchat = 2131034886;
        public static int stroke = 2131034887;
        public static int surface = 2131034888;
        public static int surface2 = 2131034889;
        public static int text = 2131034896;
        public static int text_dim = 2131034897;
        public static int tiktok = 2131034898;
        public static int twitter = 2131034901;
        public static int warn = 2131034902;
        public static int white = 2131034903;
        public static int youtube = 2131034904;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_chip = 2131165307;
        public static int bg_gradient_button = 2131165308;
        public static int bg_gradient_top = 2131165309;
        public static int bg_pill = 2131165310;
        public static int ic_check = 2131165331;
        public static int ic_close = 2131165334;
        public static int ic_delete = 2131165335;
        public static int ic_download = 2131165336;
        public static int ic_folder = 2131165337;
        public static int ic_home = 2131165338;
        public static int ic_info = 2131165339;
        public static int ic_launcher_background = 2131165341;
        public static int ic_launcher_foreground = 2131165342;
        public static int ic_launcher_legacy = 2131165343;
        public static int ic_link = 2131165344;
        public static int ic_music = 2131165352;
        public static int ic_paste = 2131165353;
        public static int ic_play = 2131165354;
        public static int ic_refresh = 2131165355;
        public static int ic_settings = 2131165357;
        public static int ic_share = 2131165358;
        public static int ic_video = 2131165359;

        private drawable() {
        }
    }

    public static final class font {
        public static int tajawal_bold = 2131230720;
        public static int tajawal_medium = 2131230721;
        public static int tajawal_regular = 2131230722;

        private font() {
        }
    }

    public static final class id {
        public static int analyzeProgress = 2131296332;
        public static int appVersion = 2131296337;
        public static int bottomNav = 2131296352;
        public static int btnAnalyze = 2131296357;
        public static int btnClearError = 2131296358;
        public static int btnCopyError = 2131296359;
        public static int btnDelete = 2131296360;
        public static int btnOpenFolder = 2131296361;
        public static int btnPlay = 2131296362;
        public static int btnShare = 2131296363;
        public static int btnThemeDark = 2131296364;
        public static int btnThemeLight = 2131296365;
        public static int btnThemeSunny = 2131296366;
        public static int btnUpdateEngine = 2131296367;
        public static int container = 2131296394;
        public static int dlMeta = 2131296427;
        public static int dlProgress = 2131296428;
        public static int dlStatus = 2131296429;
        public static int dlTitle = 2131296430;
        public static int downloadsList = 2131296431;
        public static int downloadsSub = 2131296432;
        public static int durationBadge = 2131296442;
        public static int emptyState = 2131296452;
        public static int engineStatus = 2131296455;
        public static int engineVersion = 2131296456;
        public static int inputLayout = 2131296505;
        public static int inputUrl = 2131296506;
        public static int lastError = 2131296515;
        public static int nav_downloads = 2131296585;
        public static int nav_home = 2131296586;
        public static int nav_settings = 2131296587;
        public static int platformLabel = 2131296638;
        public static int qualityIcon = 2131296645;
        public static int qualityLabel = 2131296646;
        public static int qualityList = 2131296647;
        public static int qualitySub = 2131296648;
        public static int resultCard = 2131296653;
        public static int rowFacebook = 2131296660;
        public static int rowTelegram = 2131296661;
        public static int rowYoutube = 2131296662;
        public static int thumb = 2131296755;
        public static int videoMeta = 2131296781;
        public static int videoTitle = 2131296782;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int fragment_downloads = 2131492909;
        public static int fragment_home = 2131492910;
        public static int fragment_settings = 2131492911;
        public static int item_download = 2131492914;
        public static int item_quality = 2131492915;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav = 2131623936;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689474;
        public static int ic_launcher_round = 2131689475;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886108;
        public static int downloads = 2131886127;
        public static int home = 2131886134;
        public static int settings = 2131886246;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Vidrop = 2131951810;
        public static int Nazzel_Title = 2131951927;
        public static int Theme_Vidrop = 2131952246;
        public static int Theme_Vidrop_Light = 2131952247;
        public static int Theme_Vidrop_Sunny = 2131952248;
        public static int Widget_Vidrop_Card = 2131952747;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132082688;

        private xml() {
        }
    }

    private R() {
    }
}
