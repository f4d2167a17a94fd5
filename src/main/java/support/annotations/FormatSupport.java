/*
 * Runtime-retained method annotation that names one FormatType; each constant's code string is the
 * same text as the constant's own name, so getCode() and name() return equal strings.
 */
package support.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Formats supported
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FormatSupport {

    /**
     * Required and without a default, so every use of the annotation must name one constant.
     */
    FormatType value();

    enum FormatType {

        STD("STD"),
        XML("XML"),
        COM("COM"),
        VM("VM"),
        COM_XML("COM_XML"),
        BARC_PNT("BARC_PNT"),
        MDL("MDL"),
        GGL("GGL"),
        MAT("MAT"),
        HF("HF"),
        MDL_PDF_PRN_STD_PNT_XML("MDL_PDF_PRN_STD_PNT_XML"),
        COM_GGL_STD_XML("COM_GGL_STD_XML"),
        HF_XML("HF_XML"),
        XLS("XLS"),
        XLS_XML_ZIP_PNT("XLS_XML_ZIP_PNT");

        private String code;

        FormatType(String code) {
            this.code = code;
        }

        public final String getCode() {
            return code;
        }

    }
}
