package androidx.navigation.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int action = 0x7f030002;
        public static final int argType = 0x7f03003a;
        public static final int destination = 0x7f03015d;
        public static final int enterAnim = 0x7f030191;
        public static final int exitAnim = 0x7f03019b;
        public static final int launchSingleTop = 0x7f030253;
        public static final int mimeType = 0x7f0302f2;
        public static final int nullable = 0x7f030338;
        public static final int popEnterAnim = 0x7f030365;
        public static final int popExitAnim = 0x7f030366;
        public static final int popUpTo = 0x7f030367;
        public static final int popUpToInclusive = 0x7f030368;
        public static final int popUpToSaveState = 0x7f030369;
        public static final int restoreState = 0x7f03038b;
        public static final int route = 0x7f030391;
        public static final int startDestination = 0x7f0303e1;
        public static final int uri = 0x7f0304b7;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int NavDeepLink_android_autoVerify = 0;
        public static final int NavAction_android_id = 0;
        public static final int NavAction_destination = 1;
        public static final int NavAction_enterAnim = 2;
        public static final int NavAction_exitAnim = 3;
        public static final int NavAction_launchSingleTop = 4;
        public static final int NavAction_popEnterAnim = 5;
        public static final int NavAction_popExitAnim = 6;
        public static final int NavAction_popUpTo = 7;
        public static final int NavAction_popUpToInclusive = 8;
        public static final int NavAction_popUpToSaveState = 9;
        public static final int NavAction_restoreState = 10;
        public static final int NavArgument_android_name = 0;
        public static final int NavArgument_android_defaultValue = 1;
        public static final int NavArgument_argType = 2;
        public static final int NavArgument_nullable = 3;
        public static final int NavDeepLink_action = 1;
        public static final int NavDeepLink_mimeType = 2;
        public static final int NavDeepLink_uri = 3;
        public static final int NavGraphNavigator_startDestination = 0;
        public static final int Navigator_android_label = 0;
        public static final int Navigator_android_id = 1;
        public static final int Navigator_route = 2;
        public static final int[] NavAction;
        public static final int[] NavArgument;
        public static final int[] NavDeepLink;
        public static final int[] NavGraphNavigator;
        public static final int[] Navigator;

        static {
            NavAction = new int[]{
                    0x010100d0, 0x7f03015d, 0x7f030191, 0x7f03019b,
                    0x7f030253, 0x7f030365, 0x7f030366, 0x7f030367,
                    0x7f030368, 0x7f030369, 0x7f03038b
            };
            NavArgument = new int[]{
                    0x01010003, 0x010101ed, 0x7f03003a, 0x7f030338
            };
            NavDeepLink = new int[]{
                    0x010104ee, 0x7f030002, 0x7f0302f2, 0x7f0304b7
            };
            NavGraphNavigator = new int[]{
                    0x7f0303e1
            };
            Navigator = new int[]{
                    0x01010001, 0x010100d0, 0x7f030391
            };
        }

        private styleable() {
        }
    }
}
