package com.ctc.paas.Aabce5687889a4d4e8;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class raw {
        public static final int config=0x7f040000;
    }
}
