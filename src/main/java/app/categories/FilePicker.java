/*
 * Shows a full-screen dialog listing one directory at a time, starting at the external storage
 * root. Readable subdirectories come first, then files with an allowed extension, each group
 * sorted. Tapping a directory or ".." refreshes the list in place. Tapping a file passes it to the
 * listener, if set, and closes the dialog. currentDir, set by refresh, is how resolveFile turns a
 * clicked name back into a File.
 */
package app.categories;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Simple file picker class.
 */
public class FilePicker {
    public final Context context;
    public File currentDir;
    public ListView listView;
    public Dialog dialog;
    public OnFileSelectedListener listener;

    /**
     * Suffixes are compared against lowercased file names, so entries should be lowercase; an
     * empty list lets every file through.
     */
    public List<String> extensions = new ArrayList<>();

    /**
     * The extensions list must not be null. The dialog is built and filled from the storage root
     * here, so show can be called right away.
     */
    public FilePicker(final Context context, List<String> extensions) {
        this.context = context;

        if (extensions.size() > 0)
            this.extensions.addAll(extensions);

        dialog = new Dialog(context);
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, view, position, id) ->
        {
            // Items are bare names, so they are joined to the currentDir that was set when this
            // list was filled.
            File file = resolveFile((String) listView.getItemAtPosition(position));
            if (file.isDirectory()) {
                refresh(file);
            } else {
                if (listener != null) listener.onFileSelected(file);
                dialog.dismiss();
            }
        });
        dialog.setContentView(listView);
        Window window = dialog.getWindow();
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        File rootDir = Environment.getExternalStorageDirectory();
        Logger.log(3, false, "FilePicker", "rootDir=" + rootDir);

        refresh(rootDir);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * ".." maps to the parent of currentDir; refresh only offers that entry when a parent exists.
     */
    public final File resolveFile(String fileName) {
        if (fileName.equals(".."))
            return currentDir.getParentFile();
        else
            return new File(currentDir, fileName);
    }

    public final void refresh(final File path) {
        Logger.log(3, false, "FilePicker", "refresh() path=" + path);

        // currentDir changes even for a missing path, while the dialog keeps the old list.
        currentDir = path;
        if (path.exists()) {
            File clientDirectories[] = path.listFiles(file ->
            {
                return file.isDirectory() && file.canRead();
            });

            // Directories are excluded because the first listing covers the readable ones.
            File availableCompatibleFiles[] = path.listFiles(file ->
            {
                if (file.isDirectory()) return false;
                else if (extensions.isEmpty()) return true;

                for (String extension : extensions) {
                    if (file.getName().toLowerCase().endsWith(extension)) {
                        return true;
                    }
                }
                return false;
            });

            int i = 0;
            String items[];
            // The array is sized to both listings, plus one slot for ".." when a parent exists; a
            // null listing counts as zero.
            if (path.getParentFile() == null) {
                items = new String[(clientDirectories != null ? clientDirectories.length : 0) + (availableCompatibleFiles != null ? availableCompatibleFiles.length : 0)];
            } else {
                items = new String[(clientDirectories != null ? clientDirectories.length : 0) + (availableCompatibleFiles != null ? availableCompatibleFiles.length + 1 : 1)];
                items[i++] = "..";
            }

            if (clientDirectories != null) {
                Arrays.sort(clientDirectories);
                for (File directory : clientDirectories) {
                    items[i++] = directory.getName();
                }
            }

            if (availableCompatibleFiles != null) {
                Arrays.sort(availableCompatibleFiles);
                for (File file : availableCompatibleFiles) {
                    items[i++] = file.getName();
                }
            }

            dialog.setTitle(currentDir.getPath());
            // Each row is forced onto one line, so long names do not wrap.
            listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = (TextView) view;
                    textView.setSingleLine(true);
                    return view;
                }
            });
        }
    }


    public interface OnFileSelectedListener {
        void onFileSelected(File file);
    }
}
