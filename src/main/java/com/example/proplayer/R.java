package com.example.proplayer;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int chevron_left = 2131165314;
        public static final int delete = 2131165315;
        public static final int gradient_background = 2131165321;
        public static final int gradient_background_blue = 2131165322;
        public static final int ic_launcher_background = 2131165327;
        public static final int ic_launcher_foreground = 2131165328;
        public static final int logo = 2131165337;
        public static final int logo_bueno_small = 2131165338;
        public static final int main_background = 2131165350;
        public static final int menu = 2131165361;
        public static final int more_vertical = 2131165362;
        public static final int pause = 2131165413;
        public static final int play = 2131165414;
        public static final int play_arrow = 2131165415;
        public static final int repeat_off = 2131165416;
        public static final int repeat_on = 2131165417;
        public static final int search = 2131165418;
        public static final int shuffle_off = 2131165419;
        public static final int shuffle_on = 2131165420;
        public static final int skip_next = 2131165421;
        public static final int skip_previous = 2131165422;
        public static final int splash_screen = 2131165423;
        public static final int tab_indicator = 2131165424;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class color {
        public static final int Accent = 2131034112;
        public static final int background_gradient = 2131034144;
        public static final int black = 2131034147;
        public static final int primary = 2131034731;
        public static final int primaryDark = 2131034732;
        public static final int purple_200 = 2131034741;
        public static final int purple_500 = 2131034742;
        public static final int purple_700 = 2131034743;
        public static final int selector = 2131034750;
        public static final int teal_200 = 2131034757;
        public static final int teal_700 = 2131034758;
        public static final int white = 2131034761;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int hello_blank_fragment = 2131755053;

        private string() {
        }
    }

    public static final class style {
        public static final int SplashTheme = 2131820932;
        public static final int Theme_ProPlayer = 2131821160;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class id {
        public static final int aContainer = 2131230734;
        public static final int audio_artist_mini_player = 2131230805;
        public static final int audio_file_name = 2131230806;
        public static final int audio_img = 2131230807;
        public static final int audio_item = 2131230808;
        public static final int audio_name = 2131230809;
        public static final int audio_name_mini_player = 2131230810;
        public static final int back_button = 2131230815;
        public static final int bottom_album_art = 2131230823;
        public static final int bottom_card = 2131230824;
        public static final int bottom_relative_layout = 2131230825;
        public static final int card = 2131230835;
        public static final int cover_art = 2131230866;
        public static final int delete = 2131230877;
        public static final int delete_button = 2131230878;
        public static final int deviderTop = 2131230886;
        public static final int download_button = 2131230895;
        public static final int durationPlayed = 2131230905;
        public static final int durationTotal = 2131230906;
        public static final int fragment_bottom_player = 2131230936;
        public static final int imageViewGradient = 2131230961;
        public static final int layout_top_button = 2131230974;
        public static final int menu_button = 2131231011;
        public static final int play_pause = 2131231082;
        public static final int play_pause_mini_player = 2131231083;
        public static final int recyclerView = 2131231092;
        public static final int repeat_off = 2131231093;
        public static final int search_option = 2131231119;
        public static final int seekBar = 2131231136;
        public static final int seek_bar_layout = 2131231137;
        public static final int shuffle = 2131231147;
        public static final int skip_next = 2131231150;
        public static final int skip_next_botton = 2131231151;
        public static final int skip_previous = 2131231152;
        public static final int song_artist = 2131231159;
        public static final int sort_by_date = 2131231160;
        public static final int sort_by_name = 2131231161;
        public static final int sort_by_size = 2131231162;
        public static final int sort_options = 2131231163;
        public static final int tab_layout = 2131231190;
        public static final int title_indicator = 2131231223;
        public static final int viewpager = 2131231249;
        public static final int youtube_link = 2131231261;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_player = 2131427357;
        public static final int audio_items = 2131427358;
        public static final int fragment_audios = 2131427375;
        public static final int fragment_downlaod = 2131427376;
        public static final int fragment_now_playing = 2131427377;

        private layout() {
        }
    }

    public static final class menu {
        public static final int popup = 2131558400;
        public static final int search = 2131558401;

        private menu() {
        }
    }
}
