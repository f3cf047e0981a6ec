/*
 * Starts the installer's download once the Dexter permission check reports that every requested
 * permission was granted. If any is denied, nothing happens and no error is reported.
 */
package app.installer;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class FullPermissionListener implements MultiplePermissionsListener {

    public final SampInstaller installer;

    public FullPermissionListener(SampInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            installer.startDownload();
        }
    }
}
