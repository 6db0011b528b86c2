// Stand-in for the Play services object wrapper interface (not served).
package p3;

import android.os.IInterface;

public interface a_2 extends IInterface {
}
