/*
 * Opens the map tools dialog when the tools button is clicked. It logs the click, records the
 * tools as seen in preferences and hides mapToolsImage. It then inflates a panel whose three
 * buttons share one ToolsDialogClickListener.
 */
package com.mirora;

import android.app.Dialog;
import android.view.View;

import com.mirora.util.DialogUtil;

final class ToolsButtonClickListener implements View.OnClickListener {
    final Sphinx sphinx;

    ToolsButtonClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(View v) {
        sphinx.statsManager.logArgs("FBBN");
        Preferences.putString(sphinx.activity, "prefs_map_tools", "1");
        sphinx.mapToolsImage.setVisibility(View.GONE);
        
        View toolsPanel = sphinx.layoutInflater.inflate(R.layout.alert_map_tools, null, false);
        Dialog toolsDialog = DialogUtil.createDialog(sphinx.activity, toolsPanel);
        View takePictureButton = toolsPanel.findViewById(R.id.take_picture);
        View sendMapPOIButton = toolsPanel.findViewById(R.id.send_map_POI);
        View rainButton = toolsPanel.findViewById(R.id.rain);
        ToolsDialogClickListener listener = new ToolsDialogClickListener(this, toolsDialog);
        takePictureButton.setOnClickListener(listener);
        sendMapPOIButton.setOnClickListener(listener);
        rainButton.setOnClickListener(listener);
        toolsDialog.show();
        // The dialog is registered as Sphinx's current dialog after it is shown, so code that
        // closes the current dialog, such as the city change listener, can dismiss it.
        sphinx.setCurrentDialog(toolsDialog);
    }
}
