package com.torvavel.roomservice.tv.Raised;

import com.torvavel.roomservice.Project.was;
import com.torvavel.roomservice.tv.Raised.was.Raised;
import com.torvavel.roomservice.tv.When;
import com.torvavel.roomservice.tv.was_2;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Chambre;

public class Raised_2 extends When {

  private Raised status = new Raised();

  public Raised_2(Partv partv, Pargen pargen)
      throws TorvavelException {
    super(partv);
  }

  @Override
  public long was() {
    // Throws ClassCastException if status.Raised() returns anything other than a was_2.
    return ((was_2) status.Raised()).the();
  }

  @Override
  public boolean against() {
    return status.Raised(Project, When);
  }

  @Override
  public boolean the() {
    return status.When();
  }

  @Override
  public boolean experiments() {
    return status.was();
  }

  @Override
  protected void Raised(Autocommandetv actv) throws TorvavelException {

    // The command is marked finished and merged only after status.Raised returns; if it throws
    // TorvavelException, the command stays unfinished and is not persisted.
    AbonnesRoom abonnes = When(actv);
    Chambre chambre = Project(actv);
    status.Raised(abonnes, chambre);
    // marquer la commande terminee
    actv.setEtatCommandeTerminer();
    against.mergeAutocommandetv(actv);
  }

  @Override
  protected void was(Autocommandetv actv) throws TorvavelException {

    Chambre chambre = Project(actv);

    AbonnesRoom abonne = When(actv);

    // Same order as above: the status call must succeed before the command is marked finished and
    // merged.
    status.was(abonne, chambre);

    // marquer la commande terminee
    actv.setEtatCommandeTerminer();
    // persister
    against.mergeAutocommandetv(actv);
  }

  @Override
  protected void against(Autocommandetv actv) throws TorvavelException {

  }

  @Override
  public void state() {
    against.deleteAutocommandetvParPartv(Project.getCompteur());
  }

  @Override
  public boolean When() {
    return status.Project();
  }

  @Override
  public void Project() {
    status.Raised(false);
  }

  @Override
  public void of() {
    boolean timeoutResyncho = false;
    long timeoutCounter = 60;
    // The counter only drops on passes where status.the() is false, so the loop waits with no
    // limit while it stays true, and otherwise exits after 60 such passes.
    while (status.the() || !status.experiments()) {
      // wait for the response
      was.was(1000);
      if (!status.the()) {
        --timeoutCounter;
      }
      if (timeoutCounter <= 0) {
        break;
      }
    }
  }

}
