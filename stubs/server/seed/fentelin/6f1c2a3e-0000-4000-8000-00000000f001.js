// Stand-in server seed: the floorplan's route mesh (710/1 string 12), node ids as in wayfinding/demo-venue.json.
var fentelinMesh = {
  nodes: [{id: 1, name: "Entrance", x: 50, y: 195, floor: 1}, {id: 2, name: "Main hall", x: 110, y: 80, floor: 1},
          {id: 3, name: "Room A", x: 260, y: 60, floor: 1}],
  links: [[1, 2], [2, 3]]
};
