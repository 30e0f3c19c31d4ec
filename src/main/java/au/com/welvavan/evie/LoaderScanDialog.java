package au.com.welvavan.evie;

import app.ui2.ScannerDialog;

import uk.co.zalravan.ibtm.R;

/**
 * Camera scanner of the Loader: a scanned event code or project id selects that event.
 */
class LoaderScanDialog extends ScannerDialog {
    final Loader loader;

    LoaderScanDialog(Loader loader) {
        super(loader, loader.getResources().getBoolean(R.bool.is_tablet));
        this.loader = loader;
    }

    @Override
    public void onCodeScanned(ScannerDialog dialog, String code) {
        loader.onCodeScanned(code);
    }
}
