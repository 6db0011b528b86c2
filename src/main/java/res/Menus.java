/*
 * Aliases the main menu resource id under a short name.
 */
package res;

import com.bramerel.effect.collection.R;

public final class Menus {
    public static final int main = R.menu.main;
}
