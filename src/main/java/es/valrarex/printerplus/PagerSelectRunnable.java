/*
 * Sets the container's spinner to the page index captured when the pager reported a selection,
 * running later through a post.
 */
package es.valrarex.printerplus;

class PagerSelectRunnable implements Runnable {

    final int position;
    final PagerPageListener owner;

    PagerSelectRunnable(PagerPageListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run(){
        owner.container.markSpinner.setSelection(position);
    }

}
