// Plain stand-in for the Facebook SDK's request answer (a sign-in service, not rebuilt here):
// it carries nothing the app reads.
package com.facebook;

public class Response {
}
