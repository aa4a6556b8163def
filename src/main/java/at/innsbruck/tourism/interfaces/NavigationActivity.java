/*
 * Holds the callbacks a host provides for showing a Fragment and setting its title.
 */
package at.innsbruck.tourism.interfaces;

import androidx.fragment.app.Fragment;

public interface NavigationActivity {
    void navigateToFragment(Fragment fragment);

    void updateTitle(String title);
}
