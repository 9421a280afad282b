package apisix;

import apione.MailSocketShakeHandler;

/** The push link of command protocol 6: the same mail socket as protocol 1. */
public class RoutingShakeHandler extends MailSocketShakeHandler {
}
