/* Build entry EMPMAST of the catalog BLDSRC.BLDSRC (a table refresh runs %include bldcat(EMPMAST)
   with dwdset set): rebuilds the table's data set from the employee master source. */
data dwdata.&dwdset;
  set bldsrc.empmast;
run;
