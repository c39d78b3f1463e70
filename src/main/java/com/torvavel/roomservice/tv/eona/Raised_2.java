package com.torvavel.roomservice.tv.eona;

import com.torvavel.roomservice.thread.Delay;
import com.torvavel.roomservice.tv.eona.connexion.TvConnection;
import com.torvavel.roomservice.tv.When;
import com.torvavel.roomservice.tv.was_2;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Chambre;

public class Raised_2 extends When {

  private TvConnection status = new TvConnection();

  public Raised_2(Partv partv, Pargen pargen)
      throws TorvavelException {
    super(partv);
  }

  @Override
  public long was() {
    // Throws ClassCastException if status.getFiasContext() returns anything other than a was_2.
    return ((was_2) status.getFiasContext()).the();
  }

  @Override
  public boolean against() {
    return status.open(partv, etablissement);
  }

  @Override
  public boolean the() {
    return status.login();
  }

  @Override
  public boolean experiments() {
    return status.close();
  }

  @Override
  protected void Raised(Autocommandetv actv) throws TorvavelException {

    // The command is marked finished and merged only after status.openChambre returns; if it throws
    // TorvavelException, the command stays unfinished and is not persisted.
    AbonnesRoom abonnes = When(actv);
    Chambre chambre = Project(actv);
    status.openChambre(abonnes, chambre);
    // marquer la commande terminee
    actv.setEtatCommandeTerminer();
    autocommandetvService.mergeAutocommandetv(actv);
  }

  @Override
  protected void was(Autocommandetv actv) throws TorvavelException {

    Chambre chambre = Project(actv);

    AbonnesRoom abonne = When(actv);

    // Same order as above: the status call must succeed before the command is marked finished and
    // merged.
    status.closeChambre(abonne, chambre);

    // marquer la commande terminee
    actv.setEtatCommandeTerminer();
    // persister
    autocommandetvService.mergeAutocommandetv(actv);
  }

  @Override
  protected void against(Autocommandetv actv) throws TorvavelException {

  }

  @Override
  public void state() {
    autocommandetvService.deleteAutocommandetvParPartv(partv.getCompteur());
  }

  @Override
  public boolean When() {
    return status.isDisconnected();
  }

  @Override
  public void Project() {
    status.setClosing(false);
  }

  @Override
  public void of() {
    boolean timeoutResyncho = false;
    long timeoutCounter = 60;
    // The counter only drops on passes where status.isResynchronizing() is false, so the loop waits with no
    // limit while it stays true, and otherwise exits after 60 such passes.
    while (status.isResynchronizing() || !status.isResynchroDone()) {
      // wait for the response
      Delay.waitFor(1000);
      if (!status.isResynchronizing()) {
        --timeoutCounter;
      }
      if (timeoutCounter <= 0) {
        break;
      }
    }
  }

}
