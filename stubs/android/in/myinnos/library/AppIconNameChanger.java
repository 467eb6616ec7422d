// Stand-in for AppIconNameChanger (in.myinnos.library.AppIconNameChanger): switches the launcher entry by
// enabling the active activity-alias and disabling the others through PackageManager.
package in.myinnos.library;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.util.List;

public class AppIconNameChanger {
    private final Builder b;

    private AppIconNameChanger(Builder b) {
        this.b = b;
    }

    /** Enables the active alias first, so the app is never left without a launcher entry. */
    public void setNow() {
        PackageManager pm = b.activity.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(b.packageName, b.activeName),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        for (String name : b.disableNames) {
            pm.setComponentEnabledSetting(new ComponentName(b.packageName, name),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String activeName, packageName;
        private List<String> disableNames;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder activeName(String activeName) {
            this.activeName = activeName;
            return this;
        }

        public Builder disableNames(List<String> disableNames) {
            this.disableNames = disableNames;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public AppIconNameChanger build() {
            return new AppIconNameChanger(this);
        }
    }
}
