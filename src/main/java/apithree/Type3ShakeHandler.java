package apithree;

import apione.MailSocketShakeHandler;

/** The push link of command protocol 3: the same mail socket as protocol 1. */
public class Type3ShakeHandler extends MailSocketShakeHandler {
}
