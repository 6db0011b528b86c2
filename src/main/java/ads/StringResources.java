/*
 * Maps each field to the R.string entry of the same name: sixteen upper-case fields from A to P
 * and twenty-five lower-case ones from a to y. The values are resource ids, not the text itself,
 * so a caller must resolve them through Resources or Context.getString before using the
 * characters.
 */
package ads;

/** The ids of the string resources the code builds its texts and keys from. */
public final class StringResources {
    /**
     * Upper-case run; each field refers only to the upper-case resource with its own name.
     */
    public static final int A = R.string.A;
    public static final int B = R.string.B;
    public static final int C = R.string.C;
    public static final int D = R.string.D;
    public static final int E = R.string.E;
    public static final int F = R.string.F;
    public static final int G = R.string.G;
    public static final int H = R.string.H;
    public static final int I = R.string.I;
    public static final int J = R.string.J;
    public static final int K = R.string.K;
    public static final int L = R.string.L;
    public static final int M = R.string.M;
    public static final int N = R.string.N;
    public static final int O = R.string.O;
    public static final int P = R.string.P;
    /**
     * Lower-case run; these are separate fields from the upper-case ones, so a refers to
     * R.string.a and never to R.string.A.
     */
    public static final int a = R.string.a;
    public static final int b = R.string.b;
    public static final int c = R.string.c;
    public static final int d = R.string.d;
    public static final int e = R.string.e;
    public static final int f = R.string.f;
    public static final int g = R.string.g;
    public static final int h = R.string.h;
    public static final int i = R.string.i;
    public static final int j = R.string.j;
    public static final int k = R.string.k;
    public static final int l = R.string.l;
    public static final int m = R.string.m;
    public static final int n = R.string.n;
    public static final int o = R.string.o;
    public static final int p = R.string.p;
    public static final int q = R.string.q;
    public static final int r = R.string.r;
    public static final int s = R.string.s;
    public static final int t = R.string.t;
    public static final int u = R.string.u;
    public static final int v = R.string.v;
    public static final int w = R.string.w;
    public static final int x = R.string.x;
    public static final int y = R.string.y;
}
