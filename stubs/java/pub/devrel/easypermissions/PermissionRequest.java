/*
 * Stand-in for EasyPermissions' PermissionRequest (not served by Maven Central), written for this
 * app: what to ask, of whom, and the rationale dialog's texts.
 */
package pub.devrel.easypermissions;

import android.support.v4.app.Fragment;

public final class PermissionRequest {
    final Fragment host;
    final int requestCode;
    final String[] perms;
    final String rationale;
    final String positiveButtonText;
    final String negativeButtonText;

    private PermissionRequest(Builder builder) {
        host = builder.host;
        requestCode = builder.requestCode;
        perms = builder.perms;
        rationale = builder.rationale;
        positiveButtonText = builder.positiveButtonText;
        negativeButtonText = builder.negativeButtonText;
    }

    public static final class Builder {
        private final Fragment host;
        private final int requestCode;
        private final String[] perms;
        private String rationale;
        private String positiveButtonText;
        private String negativeButtonText;

        public Builder(Fragment host, int requestCode, String... perms) {
            this.host = host;
            this.requestCode = requestCode;
            this.perms = perms;
            positiveButtonText = host.getString(android.R.string.ok);
            negativeButtonText = host.getString(android.R.string.cancel);
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        /**
         * Unlike the library, whose build() puts in a default rationale text when none was set,
         * this stub keeps an unset rationale as null.
         */
        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
