package com.jalnolin.clean.ui.view;

/**
 * Signs in to the net disk ("nettype" extra) through a third-party account ("ostype" extra, e.g.
 * qq). The sign-in services cannot be reached from this build: like CreateOAuthNetDisk, the screen
 * says that signing in is not available and ends as cancelled.
 */
public class PcsThirdPartOAuth extends CreateOAuthNetDisk {
}
