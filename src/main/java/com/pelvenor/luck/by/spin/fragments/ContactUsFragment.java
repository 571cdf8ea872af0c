/*
 * Shows a contact screen whose single text link opens an email composer prefilled with device
 * identifiers. onCreateView and onResume each run AppUtils.detectVpnOrRoot and show the exit
 * dialog when it reports true; onCreateView then builds no layout at all. Hosted in
 * PelveNorMainActivity, the fragment hides its own toolbar and sets the main toolbar's title
 * instead.
 */
package com.pelvenor.luck.by.spin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pelvenor.luck.by.spin.PelveNorMainActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;

public class ContactUsFragment extends Fragment {




    /**
     * The body lists the app name, the ANDROID_ID, the GSF id and the serial from AppUtils on
     * separate lines, followed after blank lines by a prompt for the user's own text.
     * message/rfc822 is the type email apps commonly register for. When no app can take the
     * intent, the ActivityNotFoundException becomes a toast.
     */
    public void sendFeedbackEmail() {
        String androidIdLine = "User Limp Bost Ser ID :"+Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String gsfIdLine = "Coin Lgonel Bser SFID :"+AppUtils.getGsfId(getActivity());
        String serialLine = "Spin LbSerial Text :"+AppUtils.getSerialNumber();
        String message = getString(R.string.app_name)+" - Lucky Spin Wheel problem is \n\n" + androidIdLine + "\n" +gsfIdLine+"\n" +serialLine;

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String[] recipients = {"contact@mail.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, message+"\n\n\nType From Here");
        emailIntent.setType("message/rfc822");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send email using..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (AppUtils.detectVpnOrRoot(getActivity())) {
            AppUtils.showExitDialog(getActivity(), getResources().getString(R.string.msg_alert_root_vpn));
            // Returning null leaves the fragment with no view, so none of the layout below is
            // inflated or wired.
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_contactus_pelvenor, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // In the main screen the fragment's own toolbar is hidden, and the main toolbar shows the
        // title; elsewhere (PelveNorContactUsActivity) the fragment's toolbar stays.
        if (getActivity() instanceof PelveNorMainActivity) {
        toolbar.setVisibility(View.GONE);
        ((PelveNorMainActivity) getActivity()).setToolbarTitle("Contact Us");
        }

        TextView txtContact = (TextView) view.findViewById(R.id.txt_contactus);
        // Tapping the contact text is the only path to sendFeedbackEmail, which needs the fragment
        // attached, since it reads getActivity().
        txtContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedbackEmail();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked again on every resume, because the state can change while the fragment is in the
        // background; unlike onCreateView, nothing is skipped here.
        if (AppUtils.detectVpnOrRoot(getActivity())) {
            AppUtils.showExitDialog(getActivity(), getResources().getString(R.string.msg_alert_root_vpn));
        }

    }
}
