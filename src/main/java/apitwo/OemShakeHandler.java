package apitwo;

import apione.MailSocketShakeHandler;

/** The push link of command protocol 2: the same mail socket as protocol 1. */
public class OemShakeHandler extends MailSocketShakeHandler {
}
