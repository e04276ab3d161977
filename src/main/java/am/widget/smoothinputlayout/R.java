package am.widget.smoothinputlayout;

public final class R {
    public static final class attr {
        public static final int silAutoSaveKeyboardHeight = 0x7f010145;
        public static final int silDefaultKeyboardHeight  = 0x7f010141;
        public static final int silInputPane              = 0x7f010144;
        public static final int silInputView              = 0x7f010143;
        public static final int silMinKeyboardHeight      = 0x7f010142;
    }

    public static final class styleable {
        public static final int SmoothInputLayout_silAutoSaveKeyboardHeight = 4;
        public static final int SmoothInputLayout_silDefaultKeyboardHeight = 0;
        public static final int SmoothInputLayout_silInputPane   = 3;
        public static final int SmoothInputLayout_silInputView   = 2;
        public static final int SmoothInputLayout_silMinKeyboardHeight = 1;
        public static final int[] SmoothInputLayout = {
            0x7f010141, 0x7f010142, 0x7f010143, 0x7f010144, 0x7f010145
        };
    }
}
