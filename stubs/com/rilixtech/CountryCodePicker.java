// Stand-in for com.rilixtech.CountryCodePicker (a country calling-code picker widget library): a text view
// showing the selected country and its calling code (e.g. "IN +91"). The country starts as the SIM's, else the
// network's, else the locale's; a tap opens a list to pick another. getSelectedCountryCode returns the code
// without "+". The calling codes are this project's own table (from the app's countries list).
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CountryCodePicker extends TextView {
    // ISO country code followed by its calling code, space separated.
    static final String CODES =
249 249 True
            + "AF93 AL355 DZ213 AS1 AD376 AO244 AI1 AQ672 AG1 AR54 AM374 AW297 AU61 AT43 AZ994 BS1 BH973 BD880 "
            + "BB1 BY375 BE32 BZ501 BJ229 BM1 BT975 BO591 BA387 BW267 BV47 BR55 IO246 VG1 BN673 BG359 BF226 "
            + "BI257 KH855 CM237 CA1 CV238 BQ599 KY1 CF236 TD235 CL56 CN86 CX61 CC61 CO57 KM269 CG242 CD243 "
            + "CK682 CR506 HR385 CU53 CW599 CY357 CZ420 CI225 DK45 DJ253 DM1 DO1 EC593 EG20 SV503 GQ240 ER291 "
            + "EE372 SZ268 ET251 FK500 FO298 FJ679 FI358 FR33 GF594 PF689 TF262 GA241 GM220 GE995 DE49 GH233 "
            + "GI350 GR30 GL299 GD1 GP590 GU1 GT502 GG44 GN224 GW245 GY592 HT509 HM672 HN504 HK852 HU36 IS354 "
            + "IN91 ID62 IR98 IQ964 IE353 IM44 IL972 IT39 JM1 JP81 JE44 JO962 KZ7 KE254 KI686 KW965 KG996 LA856 "
            + "LV371 LB961 LS266 LR231 LY218 LI423 LT370 LU352 MO853 MG261 MW265 MY60 MV960 ML223 MT356 MH692 "
            + "MQ596 MR222 MU230 YT262 MX52 FM691 MD373 MC377 MN976 ME382 MS1 MA212 MZ258 MM95 NA264 NR674 "
            + "NP977 NL31 NC687 NZ64 NI505 NE227 NG234 NU683 NF672 KP850 MK389 MP1 NO47 OM968 PK92 PW680 PS970 "
            + "PA507 PG675 PY595 PE51 PH63 PN64 PL48 PT351 PR1 QA974 RO40 RU7 RW250 RE262 WS685 SM378 SA966 "
            + "SN221 RS381 SC248 SL232 SG65 SX1 SK421 SI386 SB677 SO252 ZA27 GS500 KR82 SS211 ES34 LK94 BL590 "
            + "SH290 KN1 LC1 MF590 PM508 VC1 SD249 SR597 SJ47 SE46 CH41 SY963 ST239 TW886 TJ992 TZ255 TH66 "
            + "TL670 TG228 TK690 TO676 TT1 TN216 TR90 TM993 TC1 TV688 UM1 VI1 UG256 UA380 AE971 GB44 US1 UY598 "
            + "UZ998 VU678 VA39 VE58 VN84 WF681 EH212 YE967 ZM260 ZW263 AX358";

    static final Map<String, String> codes = new LinkedHashMap<>();

    static {
        for (String entry : CODES.split(" ")) codes.put(entry.substring(0, 2), entry.substring(2));
    }

    String selectedIso;
    EditText phoneNumberView;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectCountry(defaultCountry(context));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    static String defaultCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = "";
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (iso == null || iso.isEmpty()) iso = tm.getNetworkCountryIso();
        }
        if (iso == null || iso.isEmpty()) iso = Locale.getDefault().getCountry();
        iso = iso.toUpperCase(Locale.US);
        return codes.containsKey(iso) ? iso : "US";
    }

    void selectCountry(String iso) {
        selectedIso = iso;
        setText(iso + " +" + codes.get(iso));
    }

    void showPicker() {
        final String[] isos = codes.keySet().toArray(new String[0]);
        String[] names = new String[isos.length];
        for (int i = 0; i < isos.length; i++) {
            names[i] = new Locale("", isos[i]).getDisplayCountry() + " (+" + codes.get(isos[i]) + ")";
        }
        new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectCountry(isos[which]);
            }
        }).show();
    }

    public String getSelectedCountryCode() {
        return codes.get(selectedIso);
    }

    // The number field that goes with the picker.
    public void registerPhoneNumberTextView(EditText editText) {
        phoneNumberView = editText;
    }
}
