// Stand-in for the zbar scan library's CaptureActivity (com.example.scanzbar_library.zbar), the
// camera scan screen. The camera is a device: no frame ever arrives, so the screen shows the scan
// hint, an album button (a picture from the gallery, decoded by ZXing) and a cancel button; leaving it
// returns RESULT_CANCELED, a found code is returned as the "extra_string" extra.
package com.example.scanzbar_library.zbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);

        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(16);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码放入框内，即可自动扫描");
        root.addView(hint);

        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);

        Button album = new Button(this);
        album.setText("相册");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new android.content.Intent(android.content.Intent.ACTION_PICK).setType("image/*"), PICK);
            }
        });
        root.addView(album);
        setContentView(root);
    }

    private static final int PICK = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        String code = null;
        try (java.io.InputStream in = getContentResolver().openInputStream(data.getData())) {
            android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeStream(in);
            int[] px = new int[b.getWidth() * b.getHeight()];
            b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            code = new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (java.io.IOException | RuntimeException | com.google.zxing.NotFoundException e) {
            code = null;
        }
        if (code == null) {
            android.widget.Toast.makeText(this, "未识别到二维码", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new android.content.Intent().putExtra("extra_string", code));
        finish();
    }
}
