/* Headcount report (sample program report RP000001): the employees of each department. */
proc print data=pubdata.empmast label noobs;
  var dept name job hiredate;
run;
