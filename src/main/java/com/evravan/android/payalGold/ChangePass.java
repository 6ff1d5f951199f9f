/*
 * Lets a signed-in user change their password. A click on submit checks the three fields locally,
 * then starts ChangePasswordAsync. The task shows a non-cancelable progress dialog, checks
 * connectivity, sends the old and confirmed passwords through NetworkCommunication, and turns the
 * reply's "ack" value into success, rejection or a server problem. The click handler fills the
 * password fields before the task's background thread reads them, and the background step writes
 * error before onPostExecute reads it. The status bar takes its colour from the tertiary colour
 * held by SingletonClass.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import org.json.JSONObject;

public class ChangePass extends Activity {

    protected String email = "";
    private String ackForgotPass = "invalid";
    /**
     * Holds the server's "error" text, shown by setAlert when ack is "0"; if a later reply has no
     * "error" key, the earlier text is kept.
     */
    private String error = "";
    String ackChangePassKey = "";

    String new_your_passStr = "";
    String re_passStr = "";
    String oldPassStr = "";
    public NetworkCommunication net;
    public ProgressDialog pdg;
    public Intent intent;
    EditText new_pass, re_pass, oldPassField;
    Button submit;

    String primaryColor[] = SingletonClass.getinstance().fetchPrimaryColor();
    String secondaryColor[] = SingletonClass.getinstance().fetchSecondaryColor();
    String tertiaryColor[] = SingletonClass.getinstance().fetchTertiaryColor();
    String sideBarBackgroundColor[] = SingletonClass.getinstance().fetchSideBarBackgroundColor();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ///// For the Status bar color of the device ////////
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only exists from API 21, so the window flags and colour are
            // applied only from Lollipop upward.
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Each colour array holds decimal strings for red, green and blue at indexes 0 to 2,
            // so {"200","150","50"} gives Color.rgb(200, 150, 50); a non-numeric entry makes
            // parseInt throw here.
            window.setStatusBarColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }

        setContentView(R.layout.activity_change_pass);

        oldPassField = (EditText) findViewById(R.id.cOldPassword);
        new_pass = (EditText) findViewById(R.id.cnewPassword);
        re_pass = (EditText) findViewById(R.id.cconfirmPassword);
        submit = (Button) findViewById(R.id.btnChangeSubmit);

        net = new NetworkCommunication(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The values are copied into fields at click time because the background task
                // reads them later from its own thread.
                oldPassStr = oldPassField.getText().toString();
                new_your_passStr = new_pass.getText().toString();
                re_passStr = re_pass.getText().toString();

                Log.d("In Chnage Pass", "Change password requested");
                // If any one field is empty, all three get the error marker, not only the empty
                // one.
                if (new_your_passStr.isEmpty() || re_passStr.isEmpty() || oldPassStr.isEmpty()) {
                    oldPassField.setError("Empty Field");
                    new_pass.setError("Empty Field");
                    re_pass.setError("Empty Field");
                } else {
                    // Only the new and confirmed passwords are compared here; the old password is
                    // checked only by the server's answer.
                    if (new_your_passStr.equals(re_passStr)) {
                        ChangePasswordAsync AChangePass = new ChangePasswordAsync();
                        // A fresh task is built on each click because an AsyncTask instance can
                        // run only once; the non-cancelable dialog keeps further clicks out while
                        // it runs.
                        AChangePass.execute();
                    } else {
                        new_pass.setError("Password doesn't Match!");
                        re_pass.setError("Password doesn't Match!");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed here: a task still running would dismiss it after this window is gone
        // (e.g. on rotation), which throws.
        if (pdg != null)
            pdg.dismiss();
        super.onDestroy();
    }

    /**
     * Pressing OK also finishes the activity, so after a rejected change the screen closes once
     * the message is read.
     */
    public void setAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public class ChangePasswordAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in a field so that onPostExecute and onDestroy can both dismiss the same
            // dialog.
            pdg = ProgressDialog.show(ChangePass.this, "", "Loading");
            pdg.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject jobject = new JSONObject();
            String ackPassConfirm = "invalid";

            ConnectionDetector cd = new ConnectionDetector(ChangePass.this);
            cd.isConnectingToInternet();

            if (!cd.isConnectingToInternet()) {
                // The dialog touches views, so it is posted to the UI thread rather than built on
                // the background thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showAlertDialog(ChangePass.this, "Internet Connection",
                                "You dont have internet connection", true);
                    }
                });
                // No answer to show: onPostExecute leaves the connection dialog up.
                return null;
            } else {
                // The confirmed password is sent as the new one; it equals the new password
                // because the click handler compared them.
                jobject = net.changePassword(oldPassStr, re_passStr);
            }
            // When the server gives no answer, jobject is the empty object, so getString throws.
            // The exception is caught and the result stays "invalid".
            try {
                ackPassConfirm = jobject.getString("ack");
                if (jobject.has("error")) {
                    error = jobject.getString("error");
                }
                Log.e("resp is:", ackPassConfirm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ackPassConfirm;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            pdg.dismiss();
            // "1" means the change succeeded, "0" means the server refused it with a message in
            // error, and "invalid" means no usable reply. A null result matches no branch.
            if ("1".equals(res)) {
                //ack==1
                submit.setEnabled(false);
                Toast.makeText(ChangePass.this, "Password Changed Successfully", Toast.LENGTH_SHORT).show();
                // Login is started without finishing this activity, so this screen stays on the
                // back stack behind it.
                intent = new Intent(ChangePass.this, Login.class);
                startActivity(intent);

            } else if ("0".equals(res)) {
                submit.setEnabled(true);
                // setAlert runs before the fields are cleared, but the dialog only shows after
                // this method returns, so the user sees empty fields behind the message.
                setAlert(error);
                oldPassField.setText("");
                new_pass.setText("");
                re_pass.setText("");
                //ack==0
            } else if ("invalid".equals(res)) {
                Toast.makeText(ChangePass.this, "Server Problem Try again Later", Toast.LENGTH_SHORT).show();
                finish();
                //ack==invalid
            }
        }
    }

    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // Pressing Close calls System.exit(1), which ends the whole process, not just this screen.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(1);
            }
        });
        alertDialog.show();
    }
}
