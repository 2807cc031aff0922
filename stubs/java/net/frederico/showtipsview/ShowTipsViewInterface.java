// Stand-in for the ShowTipsView library: called after the user closed a tip with its button.
package net.frederico.showtipsview;

public interface ShowTipsViewInterface {

    void gotItClicked();
}
