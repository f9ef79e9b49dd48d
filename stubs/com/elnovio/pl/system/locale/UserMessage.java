// Stand-in for the platform's localized message for the user.
package com.elnovio.pl.system.locale;

public class UserMessage {
}
