package com.norrorio.nms;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories so users can browse into them.
 */
class PngFileFilter extends FileFilter {

        //Accept all directories and all png files.
        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String extension = ExportUtils.getExtension(f);
            // A file with no extension is rejected; the match is case-sensitive, so "PNG" is not
            // accepted.
            if (extension != null) {
                if (extension.equals("png")) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        //The description of this filter
        @Override
        public String getDescription() {
            return "(*.png)";
        }
    }
