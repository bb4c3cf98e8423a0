/*
 * Turns result codes posted by the contact import and export workers into UI updates on
 * SelectContactsShow, running on the thread whose looper it was created with. Every case except 3
 * first dismisses the progress dialog if it is showing, then shows a toast or a result dialog;
 * codes 101 to 117 report finished or failed operations, while 3 moves the progress bar in place.
 * Result dialogs are only opened while the activity is not finishing, so nothing is shown on a
 * screen that is closing.
 */
package so.contacts.hub.ui.contacts;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.List;

import so.contacts.hub.R;

class SelectContactsHandler extends Handler {

    final SelectContactsShow show;

    SelectContactsHandler(SelectContactsShow show) {
        super();
        this.show = show;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what selects the case; any unknown code is ignored.
        switch (msg.what) {

            // Code 0: unless sim1Selected was set by a confirm button, a null or empty simContacts
            // gives the no-SIM-contacts toast and a non-empty one opens the import confirmation.
            case 0: {

                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                if (!show.sim1Selected) {
                    if (show.simContacts == null || show.simContacts.size() == 0) {
                        show.toast.setText(show.getString(R.string.no_sim_contacts));
                        show.toast.show();
                    } else {

                        show.showConfirmImportDialog();
                    }
                }
            }
                break;
            // Code 1 only closes the progress dialog.
            case 1: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
            }
                break;
            case 3: {
                // advance the progress bar to the number of processed contacts
                int count = (Integer) msg.obj;
                // Multiplying before dividing keeps integer precision, e.g. a 300 px frame with 5
                // of 20 done gives 1500 / 20 = 75 px; simContacts must be non-empty here.
                int width = show.progressRightFrame.getWidth() * count / show.simContacts.size();
                show.countText.setText(count + "/" + show.simContacts.size());
                // Fresh layout params with that width make the left frame cover the done share of
                // the bar at full height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                show.progressLeftFrame.setLayoutParams(params);
            }
                break;
            // Codes 101 and 103 both reopen the VCF chooser, while 102 shows the chooser list.
            case 101: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                if (show != null && !show.isFinishing())
                    show.showVcfChooser();
            }
                break;
            case 102: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                if (show != null && !show.isFinishing())
                    show.showVcfChooserList();
            }
                break;
            case 103: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                if (show != null && !show.isFinishing())
                    show.showVcfChooser();
            }
                break;
            // Code 104 toasts that importing contacts from the memory card is complete.
            case 104: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                Toast.makeText(show.getApplicationContext(), "从内存卡导入联系人已完成",
                        Toast.LENGTH_SHORT).show();
            }
                break;
            // Code 105 carries a ContactsSummary in msg.obj and shows the memory-card export
            // result.
            case 105: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                ContactsSummary result = (ContactsSummary) msg.obj;
                if (show != null && !show.isFinishing())
                    show.showSdExportResult(result);
            }
                break;
            // Code 106 toasts that exporting contacts to the memory card failed.
            case 106: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                Toast.makeText(show.getApplicationContext(), "导出联系人到内存卡失败",
                        Toast.LENGTH_SHORT).show();
            }
                break;
            // Codes 107 and 108 toast that import from SIM1 or SIM2 is complete; 109 and 110 toast
            // that SIM1 or SIM2 has no contacts.
            case 107: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                Toast.makeText(show.getApplicationContext(), "从SIM1导入联系人已完成",
                        Toast.LENGTH_SHORT).show();
            }
                break;
            case 108: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                Toast.makeText(show.getApplicationContext(), "从SIM2导入联系人已完成",
                        Toast.LENGTH_SHORT).show();
            }
                break;
            case 109: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                Toast.makeText(show.getApplicationContext(),
                        "SIM1无联系人", Toast.LENGTH_SHORT).show();
            }
                break;
            case 110: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                Toast.makeText(show.getApplicationContext(),
                        "SIM2无联系人", Toast.LENGTH_SHORT).show();
            }
                break;
            // Codes 111 and 112 carry an ImportResult for the SIM1 or SIM2 export result dialog;
            // ContactImportThread posts 111.
            case 111: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                ImportResult result = (ImportResult) msg.obj;
                if (show != null && !show.isFinishing())
                    show.showSim1ExportResult(result);
            }
                break;
            case 112: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                ImportResult result = (ImportResult) msg.obj;
                if (show != null && !show.isFinishing())
                    show.showSim2ExportResult(result);
            }
                break;
            // Codes 113 and 114 toast that SIM1 or SIM2 lacks storage room; ContactImportThread
            // posts 113 when the contacts exceed the free entries.
            case 113: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                Toast.makeText(show.getApplicationContext(),
                        "SIM1存储容量不足", Toast.LENGTH_SHORT).show();
            }
                break;
            case 114: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                Toast.makeText(show.getApplicationContext(),
                        "SIM2存储容量不足", Toast.LENGTH_SHORT).show();
            }
                break;
            // Codes 115 and 116 carry the list read from SIM1 or SIM2: a non-empty list shows its
            // size in a result dialog, while null or empty gives the no-contacts toast.
            case 115: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                List list = (List) msg.obj;
                if (list != null) {
                    if (list.size() > 0) {
                        if (show != null && !show.isFinishing())
                            show.showSim1ReadResult(list.size());
                    } else {
                        Toast.makeText(show.getApplicationContext(),
                                "SIM1无联系人", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(show.getApplicationContext(),
                            "SIM1无联系人", Toast.LENGTH_SHORT).show();
            }
                break;
            case 116: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
                List list = (List) msg.obj;
                if (list != null) {
                    if (list.size() > 0) {
                        if (show != null && !show.isFinishing())
                            show.showSim2ReadResult(list.size());
                    } else {
                        Toast.makeText(show.getApplicationContext(),
                                "SIM2无联系人", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(show.getApplicationContext(),
                            "SIM2无联系人", Toast.LENGTH_SHORT).show();
            }
                break;
            // Code 117 only closes the progress dialog.
            case 117: {
                if (show.progressDialog != null && show.progressDialog.isShowing())
                    show.progressDialog.dismiss();
            }
                break;
            default:
                break;
        }
    }
}
