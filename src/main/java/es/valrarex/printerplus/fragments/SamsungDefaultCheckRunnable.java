/*
 * When run, checks the rb58 size button of the Samsung screen's printer group, which fires that
 * group's listener if the selection changes.
 */
package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

class SamsungDefaultCheckRunnable implements Runnable {
  final SamsungPrinterFragment fragment;

  SamsungDefaultCheckRunnable(SamsungPrinterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    this.fragment.printerGroup.check(R.id.frag_samsung_printer_rb58);
  }
}
