package io.generify.android.imagecache;

public final class R {
    public static final class drawable {
        public static final int vj_len_ri_gold=0x7f02009b;
    }
}
